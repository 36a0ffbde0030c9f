/*
 * Runs a fixed SQL query against a DAO's database and loads the resulting cursor either as a list
 * of entities or as a single entity. create wraps the DAO, sql and values in a QueryData and
 * returns the query that QueryData gives for the current thread. Each SimpleQuery that QueryData
 * builds gets its own copy of the initial values. list and unique both call checkThread before
 * running the query.
 */
package org.greenrobot.greendao.query;

import android.database.Cursor;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * The list and unique part of greenDAO's Query, on its own.
 */
public class SimpleQuery<T> extends AbstractQueryWithLimit<T> {
    /**
     * The QueryData this query was built from.
     */
    private final QueryData<T> queryData;

    public static <T2> SimpleQuery<T2> create(AbstractDao<T2, ?> dao, String sql, Object[] initialValues, int limitPosition, int offsetPosition) {
        // The initial values pass through toStringArray(...) before the query is built from them
        // with the given limit and offset positions.
        return (SimpleQuery<T2>) new QueryData<>(dao, sql, toStringArray(initialValues), limitPosition, offsetPosition).forCurrentThread();
    }

    private SimpleQuery(QueryData<T> queryData, AbstractDao<T, ?> dao, String sql, String[] initialValues,
            int limitPosition, int offsetPosition) {
        super(dao, sql, initialValues, limitPosition, offsetPosition);
        this.queryData = queryData;
    }

    /**
     * The raw query uses the sql and this query's current parameters, then hands the cursor to
     * daoAccess to load every row as an entity.
     */
    public List<T> list() {
        checkThread();
        Cursor cursor = dao.getDatabase().rawQuery(sql, parameters);
        return daoAccess.loadAllAndCloseCursor(cursor);
    }


    /**
     * Same path as list, but the cursor is loaded as a single entity.
     */
    public T unique() {
        checkThread();
        Cursor cursor = dao.getDatabase().rawQuery(sql, parameters);
        return daoAccess.loadUniqueAndCloseCursor(cursor);
    }

    private static final class QueryData<T2> extends AbstractQueryData {

        // parameter positions of limit and offset
        private final int limitPosition;
        private final int offsetPosition;

        @Override
        protected AbstractQuery createQuery() {
            // The base class gets its queries through createQuery, which delegates here so that a
            // SimpleQuery is built.
            return newQuery();
        }

        QueryData(AbstractDao<T2, ?> dao, String sql, String[] values, int limitPosition, int offsetPosition) {
            super(dao, sql, values);
            this.limitPosition = limitPosition;
            this.offsetPosition = offsetPosition;
        }

        protected SimpleQuery<T2> newQuery() {
            // Cloning gives each new query its own array, so changing one query's parameters
            // leaves the template values and other queries unchanged.
            return new SimpleQuery<>(this, dao, sql, initialValues.clone(), limitPosition, offsetPosition);
        }
    }
}
