package com.google.android.gms.b;

/**
 * Stand-in for the Play-services task state (obfuscated name kept): completes once, with a result
 * or an exception.
 */
public class e<TResult> {

    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * Sets the result; the task must not be complete yet.
     */
    public synchronized void a(TResult result) {
        if (!b(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    /**
     * Sets the result unless complete; returns whether it was set.
     */
    public synchronized boolean b(TResult result) {
        if (complete) {
            return false;
        }
        complete = true;
        this.result = result;
        return true;
    }

    /**
     * Sets the exception; the task must not be complete yet.
     */
    public synchronized void a(Exception exception) {
        if (!b(exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    /**
     * Sets the exception unless complete; returns whether it was set.
     */
    public synchronized boolean b(Exception exception) {
        if (complete) {
            return false;
        }
        complete = true;
        this.exception = exception;
        return true;
    }
}
