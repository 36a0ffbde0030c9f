package org.greenrobot.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.a.d;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class a_2 extends org.greenrobot.greendao.b_2 {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void a(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        PostEntityDao.a(db, ifNotExists);
        TemplateResDao.a(db, ifNotExists);
    }

    /**
     * Open helper that creates all tables when the database is first created.
     */
    public static abstract class a_3 extends org.greenrobot.greendao.a.b_2 {
        public a_3(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The schema version 5 here must stay equal to the one at 358, and to the version in
            // the log message.
            super(context, name, factory, 5);
        }

        @Override
        public void a(org.greenrobot.greendao.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version 5");
            // The tables are absent when the database is first created, so no IF NOT EXISTS is
            // needed.
            a_2.a(db, false);
        }
    }

    public a_2(SQLiteDatabase db) {
        this(new d(db));
    }

    public a_2(org.greenrobot.greendao.a.a_2 db) {
        super(db, 5);
        // Each DAO class registered here must have a config entry, because the session reads one
        // per class.
        a(PostEntityDao.class);
        a(TemplateResDao.class);
    }

    public b_2 a() {
        return new b_2(a, IdentityScopeType.Session, c);
    }

}
