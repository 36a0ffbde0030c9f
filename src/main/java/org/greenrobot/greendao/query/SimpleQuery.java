package org.greenrobot.greendao.c;

import android.database.Cursor;

import java.util.List;

public class e<T> extends c<T> {
    private final a_2<T> h;

    static <T2> e<T2> a(org.greenrobot.greendao.a_2<T2, ?> dao, String sql, Object[] initialValues, int limit, int offset) {
        // The initial values pass through a(...) before the query is built from them with the
        // given limit and offset.
        return (e<T2>) new a_2<>(dao, sql, a(initialValues), limit, offset).a();
    }

    private e(a_2<T> h, org.greenrobot.greendao.a_2<T, ?> dao, String sql, String[] initialValues,
            int limit, int offset) {
        super(dao, sql, initialValues, limit, offset);
        this.h = h;
    }

    /**
     * Runs the query and returns every matching row.
     */
    public List<T> b() {
        a();
        Cursor cursor = a.e().a(c, d);
        return b.a(cursor);
    }


    /**
     * Runs the query and returns a single row from the cursor.
     */
    public T c() {
        a();
        Cursor cursor = a.e().a(c, d);
        return b.b(cursor);
    }

    private static final class a_2<T2> extends b_2 {

        // parameter positions of limit and offset
        private final int e;
        private final int f;

        @Override
        protected org.greenrobot.greendao.c.a_2 b() {
            return d();
        }

        a_2(org.greenrobot.greendao.a_2<T2, ?> dao, String sql, String[] values, int limit, int offset) {
            super(dao, sql, values);
            this.e = limit;
            this.f = offset;
        }

        protected e<T2> d() {
            // Each new query gets its own copy of the values array, so changing values on one
            // query does not change the others.
            return new e<>(this, b, a, c.clone(), e, f);
        }
    }
}
