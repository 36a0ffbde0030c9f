/*
 * Lazily compiles one INSERT OR REPLACE statement for a table from its column names and caches it,
 * so later callers get the same statement. Compilation happens without holding the lock. Only the
 * first statement stored under the lock is kept, and any other is closed.
 */
package org.greenrobot.greendao.internal;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * The INSERT OR REPLACE part of greenDAO's TableStatements, on its own.
 */
public class InsertOrReplaceStatement {
    private final Database db;
    private final String tablename;
    private final String[] allColumns;
    private final String[] pkColumns;
    /**
     * Null until the first getInsertOrReplaceStatement call; after that it holds the one cached
     * statement.
     */
    private DatabaseStatement insertOrReplaceStatement;

    public InsertOrReplaceStatement(Database database, String tableName, String[] columns, String[] pkColumns) {
        this.db = database;
        this.tablename = tableName;
        this.allColumns = columns;
        this.pkColumns = pkColumns;
    }

    public DatabaseStatement getInsertOrReplaceStatement() {
        // Fast path: once the statement is cached, no lock is taken.
        if (insertOrReplaceStatement == null) {
            String sql = SqlUtils.createSqlInsert("INSERT OR REPLACE INTO ", tablename, allColumns);
            // Compiled outside the lock; a statement that lost the race is closed again
            DatabaseStatement newStatement = db.compileStatement(sql);
            // Inside the lock only the first thread to arrive stores its statement; later arrivals
            // see a non-null field and store nothing.
            synchronized (this) {
                if (insertOrReplaceStatement == null) {
                    insertOrReplaceStatement = newStatement;
                }
            }
            // A reference comparison tells a thread whether its own statement was kept; if not,
            // closing it leaves only one compiled statement open.
            if (insertOrReplaceStatement != newStatement) {
                newStatement.close();
            }
        }
        return insertOrReplaceStatement;
    }
}
