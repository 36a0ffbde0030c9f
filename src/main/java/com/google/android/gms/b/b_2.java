/*
 * Forwards every result or exception call to one private e instance; the b overloads return
 * whatever that instance reports.
 */
package com.google.android.gms.b;

public class b_2<TResult> {
   private final e<TResult> a = new e<>();

   public void a(TResult result) {
      this.a.a(result);
   }

   public boolean b(TResult result) {
      return this.a.b(result);
   }

   public void a(Exception exception) {
      this.a.a(exception);
   }

   public boolean b(Exception exception) {
      return this.a.b(exception);
   }
}
