/*
 * Maps PostRecord objects to rows of the 14-column TABLE_POST_RATE table. createTable issues the
 * DDL, and the two bindValues overloads write an entity's fields into a statement's 1-based
 * parameters in column order. readKey and both readEntity methods read the fields back from cursor
 * positions shifted by an offset. The key pid is stored in the _id column, and after an insert the
 * new row id is written back into the entity. The Properties ordinals, the DDL column order, the
 * bind indices and the cursor positions must all stay in step.
 */
package org.greenrobot.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import west.storage.PostRecord;

public class PostEntityDao extends AbstractDao<PostRecord, Long> {

    /**
     * Must match the quoted table name in the createTable DDL.
     */
    public static final String TABLENAME = "TABLE_POST_RATE";

    /**
     * Column properties of the post table.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and true marks the primary key. Column names
         * differ from field names (pid is stored as _id, commentCnt as COMMENT_COUNT), so queries
         * should go through these Property objects.
         */
        public final static Property pid = new Property(0, Long.class, "pid", true, "_id");
        public final static Property imageUrl = new Property(1, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property imageThumbUrl = new Property(2, String.class, "imageThumbUrl", false, "IMAGE_THUMB_URL");
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Primitive-typed properties like this one map to NOT NULL columns; boxed ones such as
         * modifyTime map to nullable columns.
         */
        public final static Property views = new Property(4, long.class, "views", false, "VIEWS");
        public final static Property likeCnt = new Property(5, long.class, "likeCnt", false, "LIKE_CNT");
        public final static Property unlikeCnt = new Property(6, long.class, "unlikeCnt", false, "UNLIKE_CNT");
        public final static Property shareLink = new Property(7, String.class, "shareLink", false, "SHARE_LINK");
        public final static Property isOwn = new Property(8, int.class, "isOwn", false, "IS_OWN");
        public final static Property rateState = new Property(9, int.class, "rateState", false, "RATE_STATE");
        public final static Property modifyTime = new Property(10, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property userNick = new Property(11, String.class, "userNick", false, "USER_NICK");
        public final static Property commentCnt = new Property(12, Long.class, "commentCnt", false, "COMMENT_COUNT");
        public final static Property shareCnt = new Property(13, Long.class, "shareCnt", false, "SHARE_COUNT");
    }

    public PostEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeat call leaves an existing table alone. With false, SQLite
        // rejects the statement if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so an insert that leaves _id NULL
        // gets a row id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_POST_RATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: pid
                "\"IMAGE_URL\" TEXT," + // 1: imageUrl
                "\"IMAGE_THUMB_URL\" TEXT," + // 2: imageThumbUrl
                "\"CONTENT\" TEXT," + // 3: content
                "\"VIEWS\" INTEGER NOT NULL ," + // 4: views
                "\"LIKE_CNT\" INTEGER NOT NULL ," + // 5: likeCnt
                "\"UNLIKE_CNT\" INTEGER NOT NULL ," + // 6: unlikeCnt
                "\"SHARE_LINK\" TEXT," + // 7: shareLink
                "\"IS_OWN\" INTEGER NOT NULL ," + // 8: isOwn
                "\"RATE_STATE\" INTEGER NOT NULL ," + // 9: rateState
                "\"MODIFY_TIME\" INTEGER," + // 10: modifyTime
                "\"USER_NICK\" TEXT," + // 11: userNick
                "\"COMMENT_COUNT\" INTEGER," + // 12: commentCnt
                "\"SHARE_COUNT\" INTEGER);"); // 13: shareCnt
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PostRecord entity) {
        // Clearing first matters because a null field skips its bind. Without it, a reused
        // statement would keep the previous entity's value at that index; after clearing, the
        // unbound index goes in as NULL.
        stmt.clearBindings();

        Long pid = entity.getPid();
        if (pid != null) {
            // The bind index is the property ordinal plus one, because statement parameters are
            // 1-based. For example, pid with ordinal 0 binds at 1 and shareCnt with ordinal 13
            // binds at 14.
            stmt.bindLong(1, pid);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(2, imageUrl);
        }

        String imageThumbUrl = entity.getImageThumbUrl();
        if (imageThumbUrl != null) {
            stmt.bindString(3, imageThumbUrl);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        // Primitive fields are always bound with no null check, matching their NOT NULL columns.
        stmt.bindLong(5, entity.getViews());
        stmt.bindLong(6, entity.getLikeCnt());
        stmt.bindLong(7, entity.getUnlikeCnt());

        String shareLink = entity.getShareLink();
        if (shareLink != null) {
            stmt.bindString(8, shareLink);
        }
        // The int fields isOwn and rateState are widened to long for bindLong.
        stmt.bindLong(9, entity.getIsOwn());
        stmt.bindLong(10, entity.getRateState());

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(11, modifyTime);
        }

        String userNick = entity.getUserNick();
        if (userNick != null) {
            stmt.bindString(12, userNick);
        }

        Long commentCnt = entity.getCommentCnt();
        if (commentCnt != null) {
            stmt.bindLong(13, commentCnt);
        }

        Long shareCnt = entity.getShareCnt();
        if (shareCnt != null) {
            stmt.bindLong(14, shareCnt);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; the two
     * bodies must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PostRecord entity) {
        stmt.clearBindings();

        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(1, pid);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(2, imageUrl);
        }

        String imageThumbUrl = entity.getImageThumbUrl();
        if (imageThumbUrl != null) {
            stmt.bindString(3, imageThumbUrl);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getViews());
        stmt.bindLong(6, entity.getLikeCnt());
        stmt.bindLong(7, entity.getUnlikeCnt());

        String shareLink = entity.getShareLink();
        if (shareLink != null) {
            stmt.bindString(8, shareLink);
        }
        stmt.bindLong(9, entity.getIsOwn());
        stmt.bindLong(10, entity.getRateState());

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(11, modifyTime);
        }

        String userNick = entity.getUserNick();
        if (userNick != null) {
            stmt.bindString(12, userNick);
        }

        Long commentCnt = entity.getCommentCnt();
        if (commentCnt != null) {
            stmt.bindLong(13, commentCnt);
        }

        Long shareCnt = entity.getShareCnt();
        if (shareCnt != null) {
            stmt.bindLong(14, shareCnt);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first entity column; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PostRecord readEntity(Cursor cursor, int offset) {
        // Each field is read at offset plus its ordinal. With offset 3, pid comes from column 3
        // and shareCnt from column 16. Nullable columns are checked with isNull first; the five
        // primitive fields are read directly.
        return new PostRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imageUrl
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageThumbUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.getLong(offset + 4), // views
                cursor.getLong(offset + 5), // likeCnt
                cursor.getLong(offset + 6), // unlikeCnt
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shareLink
                cursor.getInt(offset + 8), // isOwn
                cursor.getInt(offset + 9), // rateState
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // modifyTime
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userNick
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // commentCnt
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // shareCnt
        );
    }

    @Override
    public void readEntity(Cursor cursor, PostRecord entity, int offset) {
        // Fills an existing entity in place, using the same positions and null handling as the
        // constructor-based readEntity.
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageThumbUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setViews(cursor.getLong(offset + 4));
        entity.setLikeCnt(cursor.getLong(offset + 5));
        entity.setUnlikeCnt(cursor.getLong(offset + 6));
        entity.setShareLink(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsOwn(cursor.getInt(offset + 8));
        entity.setRateState(cursor.getInt(offset + 9));
        entity.setModifyTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setUserNick(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCommentCnt(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setShareCnt(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(PostRecord entity, long rowId) {
        // The row id returned by the insert becomes pid. Since _id is the INTEGER PRIMARY KEY, it
        // equals the stored key.
        entity.setPid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PostRecord entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getPid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PostRecord entity) {
        // Unlike getKey, there is no null check here, so the entity must be non-null.
        return entity.getPid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
