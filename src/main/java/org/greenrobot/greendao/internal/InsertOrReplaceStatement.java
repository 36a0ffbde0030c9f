package org.greenrobot.greendao.b;

public class e {
    private final org.greenrobot.greendao.a.a_2 a;
    private final String b;
    private final String[] c;
    private final String[] d_3;
    private org.greenrobot.greendao.a.c e;

    public e(org.greenrobot.greendao.a.a_2 database, String tableName, String[] columns, String[] values) {
        this.a = database;
        this.b = tableName;
        this.c = columns;
        this.d_3 = values;
    }

    /**
     * Returns the INSERT OR REPLACE statement for this table and columns, compiling it on the
     * first call and reusing it afterwards.
     */
    public org.greenrobot.greendao.a.c a() {
        if (e == null) {
            String sql = d.a("INSERT OR REPLACE INTO ", b, c);
            // Compiled outside the lock; a statement that lost the race is closed again
            org.greenrobot.greendao.a.c newStatement = a.b(sql);
            synchronized (this) {
                if (e == null) {
                    e = newStatement;
                }
            }
            // Only one compiled statement is kept, so the thread whose statement was not stored
            // closes its own.
            if (e != newStatement) {
                newStatement.d();
            }
        }
        return e;
    }
}
