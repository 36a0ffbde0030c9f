/*
 * Maps TemplateRecord objects to rows of the TEMPLATE_RES table for greenDAO's AbstractDao.
 * Properties gives each field an ordinal that is also its column index: createTable declares the
 * columns in that order, bindValues writes field n to statement position n+1, and both readEntity
 * methods read field n from cursor column offset+n. The id doubles as the row key, so inserts take
 * their key back from the SQLite row id. Any added or reordered column has to change all of these
 * places together.
 */
package org.greenrobot.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import west.storage.TemplateRecord;

/**
 * The Long key type lets a record carry no id, which bindValues then leaves unbound.
 */
public class TemplateResDao extends AbstractDao<TemplateRecord, Long> {

    public static final String TABLENAME = "TEMPLATE_RES";

    /**
     * Column properties of the template table. The lists are sorted by createTime, the time the
     * record was saved.
     */
    public static class Properties {
        /**
         * Ordinal 0, flagged as the primary key and stored in the _id column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Primitive int fields such as this one map to NOT NULL columns; object fields (Long,
         * String) map to nullable ones.
         */
        public final static Property category = new Property(2, int.class, "category", false, "CATEGORY");
        public final static Property downloadUrl = new Property(3, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property coverUrl = new Property(5, String.class, "coverUrl", false, "COVER_URL");
        public final static Property width = new Property(6, int.class, "width", false, "WIDTH");
        public final static Property height = new Property(7, int.class, "height", false, "HEIGHT");
        public final static Property layerNum = new Property(8, int.class, "layerNum", false, "LAYER_NUM");
        public final static Property layersJson = new Property(9, String.class, "layersJson", false, "LAYERS_JSON");
        public final static Property path = new Property(10, String.class, "path", false, "PATH");
        public final static Property likeCount = new Property(11, int.class, "likeCount", false, "LIKE_COUNT");
        public final static Property dislikeCount = new Property(12, int.class, "dislikeCount", false, "DISLIKE_COUNT");
        public final static Property usageCount = new Property(13, int.class, "usageCount", false, "USAGE_COUNT");
        /**
         * A Long, so unlike the int columns it may hold NULL.
         */
        public final static Property createTime = new Property(14, Long.class, "createTime", false, "CREATE_TIME");
        /**
         * The last ordinal, 15, which is bind position 16 and cursor column offset+15.
         */
        public final static Property version = new Property(15, int.class, "version", false, "VERSION");
    }

    public TemplateResDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS form lets creation run against a database that may already hold the
        // table without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the column an alias of SQLite's row id, so inserting a
        // NULL id gets the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_RES\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CATEGORY\" INTEGER NOT NULL ," + // 2: category
                "\"DOWNLOAD_URL\" TEXT," + // 3: downloadUrl
                "\"TYPE\" TEXT," + // 4: type
                "\"COVER_URL\" TEXT," + // 5: coverUrl
                "\"WIDTH\" INTEGER NOT NULL ," + // 6: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 7: height
                "\"LAYER_NUM\" INTEGER NOT NULL ," + // 8: layerNum
                "\"LAYERS_JSON\" TEXT," + // 9: layersJson
                "\"PATH\" TEXT," + // 10: path
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 11: likeCount
                "\"DISLIKE_COUNT\" INTEGER NOT NULL ," + // 12: dislikeCount
                "\"USAGE_COUNT\" INTEGER NOT NULL ," + // 13: usageCount
                "\"CREATE_TIME\" INTEGER," + // 14: createTime
                "\"VERSION\" INTEGER NOT NULL );"); // 15: version
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_RES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateRecord entity) {
        // A prepared statement keeps its earlier bindings; clearing them makes every null field
        // skipped below reach SQLite as NULL instead of a previous record's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so an insert lets SQLite assign the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // String fields follow the same rule, with null meaning unbound.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // int fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getCategory());

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(6, coverUrl);
        }
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getHeight());
        stmt.bindLong(9, entity.getLayerNum());

        String layersJson = entity.getLayersJson();
        if (layersJson != null) {
            stmt.bindString(10, layersJson);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }
        stmt.bindLong(12, entity.getLikeCount());
        stmt.bindLong(13, entity.getDislikeCount());
        stmt.bindLong(14, entity.getUsageCount());

        // createTime is the one nullable Long besides id and is handled the same way.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(15, createTime);
        }
        stmt.bindLong(16, entity.getVersion());
    }

    /**
     * Same bindings for the platform SQLiteStatement; both overloads must change together, or the
     * two statement paths write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getCategory());

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(6, coverUrl);
        }
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getHeight());
        stmt.bindLong(9, entity.getLayerNum());

        String layersJson = entity.getLayersJson();
        if (layersJson != null) {
            stmt.bindString(10, layersJson);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }
        stmt.bindLong(12, entity.getLikeCount());
        stmt.bindLong(13, entity.getDislikeCount());
        stmt.bindLong(14, entity.getUsageCount());

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(15, createTime);
        }
        stmt.bindLong(16, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: 0 for a plain query and
        // larger when they follow other columns, e.g. offset 16 puts the key at column 16.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TemplateRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which is the ordinal order; isNull checks keep
        // SQL NULL as Java null for object fields, while NOT NULL int columns are read directly.
        return new TemplateRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2), // category
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverUrl
                cursor.getInt(offset + 6), // width
                cursor.getInt(offset + 7), // height
                cursor.getInt(offset + 8), // layerNum
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // layersJson
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // path
                cursor.getInt(offset + 11), // likeCount
                cursor.getInt(offset + 12), // dislikeCount
                cursor.getInt(offset + 13), // usageCount
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // createTime
                cursor.getInt(offset + 15) // version
        );
    }

    /**
     * Overwrites every field of an existing instance with the row's values, using the same offsets
     * as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, TemplateRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategory(cursor.getInt(offset + 2));
        entity.setDownloadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoverUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWidth(cursor.getInt(offset + 6));
        entity.setHeight(cursor.getInt(offset + 7));
        entity.setLayerNum(cursor.getInt(offset + 8));
        entity.setLayersJson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLikeCount(cursor.getInt(offset + 11));
        entity.setDislikeCount(cursor.getInt(offset + 12));
        entity.setUsageCount(cursor.getInt(offset + 13));
        entity.setCreateTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setVersion(cursor.getInt(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(TemplateRecord entity, long rowId) {
        // The new row id is the _id value, so the entity's id is set from it, e.g. an insert
        // assigned row id 7 leaves the record with id 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TemplateRecord entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemplateRecord entity) {
        // Unlike getKey, this reads the id without a null check, so entity must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells the base class that rows of this table may be updated in place.
        return true;
    }

}
