package org.greenrobot.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c;
import org.greenrobot.greendao.f;
import west.storage.PostRecord;

public class PostEntityDao extends org.greenrobot.greendao.a_2 {

    public static final String TABLENAME = "TABLE_POST_RATE";

    /**
     * Column properties of the post table.
     */
    public static class Properties {
        public final static f a = new f(0, Long.class, "pid", true, "_id");
        public final static f b = new f(1, String.class, "imageUrl", false, "IMAGE_URL");
        public final static f c = new f(2, String.class, "imageThumbUrl", false, "IMAGE_THUMB_URL");
        public final static f d = new f(3, String.class, "content", false, "CONTENT");
        public final static f e = new f(4, long.class, "views", false, "VIEWS");
        public final static f f = new f(5, long.class, "likeCnt", false, "LIKE_CNT");
        public final static f g = new f(6, long.class, "unlikeCnt", false, "UNLIKE_CNT");
        public final static f h = new f(7, String.class, "shareLink", false, "SHARE_LINK");
        public final static f i = new f(8, int.class, "isOwn", false, "IS_OWN");
        public final static f j = new f(9, int.class, "rateState", false, "RATE_STATE");
        public final static f k = new f(10, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static f l = new f(11, String.class, "userNick", false, "USER_NICK");
        public final static f m = new f(12, Long.class, "commentCnt", false, "COMMENT_COUNT");
        public final static f n = new f(13, Long.class, "shareCnt", false, "SHARE_COUNT");
    }

    public PostEntityDao(org.greenrobot.greendao.b.a_2 config, b_2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void a(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // Without the prefix, CREATE TABLE fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.a("CREATE TABLE " + constraint + "\"TABLE_POST_RATE\" (" +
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

    // Untyped overrides delegating to the typed methods
    @Override
    protected void a(c stmt, Object entity) {
        a(stmt, (PostRecord) entity);
    }

    /**
     * Binds the same indices as the SQLiteStatement version below, and both must change together.
     * Bind indices are 1-based and one above the column position: IS_OWN is column 8 and is bound
     * at 9.
     */
    protected final void a(c stmt, PostRecord entity) {
        stmt.c();

        Long pid = entity.getPid();
        if (pid != null) {
            stmt.a(1, pid);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.a(2, imageUrl);
        }

        String imageThumbUrl = entity.getImageThumbUrl();
        if (imageThumbUrl != null) {
            stmt.a(3, imageThumbUrl);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.a(4, content);
        }
        stmt.a(5, entity.getDuration());
        stmt.a(6, entity.getSize());
        stmt.a(7, entity.getModifyTime());

        String shareLink = entity.getShareLink();
        if (shareLink != null) {
            stmt.a(8, shareLink);
        }
        stmt.a(9, entity.getState());
        stmt.a(10, entity.getLikeCount());

        Long modifyTime = entity.getCreateTime();
        if (modifyTime != null) {
            stmt.a(11, modifyTime);
        }

        String userNick = entity.getExtra();
        if (userNick != null) {
            stmt.a(12, userNick);
        }

        Long commentCnt = entity.getLocalId();
        if (commentCnt != null) {
            stmt.a(13, commentCnt);
        }

        Long shareCnt = entity.getRemoteId();
        if (shareCnt != null) {
            stmt.a(14, shareCnt);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        a(stmt, (PostRecord) entity);
    }

    protected final void a(SQLiteStatement stmt, PostRecord entity) {
        // The statement is reused, so bindings are cleared first. Null fields that are skipped
        // below then bind as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();

        // With pid null, index 1 stays NULL, and SQLite gives the INTEGER PRIMARY KEY "_id" a new
        // row id on insert.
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
        // The values at indices 5, 6, 7, 9 and 10 come from primitives and are always bound,
        // because their columns are NOT NULL.
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getModifyTime());

        String shareLink = entity.getShareLink();
        if (shareLink != null) {
            stmt.bindString(8, shareLink);
        }
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getLikeCount());

        Long modifyTime = entity.getCreateTime();
        if (modifyTime != null) {
            stmt.bindLong(11, modifyTime);
        }

        String userNick = entity.getExtra();
        if (userNick != null) {
            stmt.bindString(12, userNick);
        }

        Long commentCnt = entity.getLocalId();
        if (commentCnt != null) {
            stmt.bindLong(13, commentCnt);
        }

        Long shareCnt = entity.getRemoteId();
        if (shareCnt != null) {
            stmt.bindLong(14, shareCnt);
        }
    }

    @Override
    public Object b(Cursor cursor, int offset) {
        return c(cursor, offset);
    }

    /**
     * Reads only the key column. A NULL "_id" gives null.
     */
    public Long c(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Object a(Cursor cursor, int offset) {
        return d(cursor, offset);
    }

    /**
     * Cursor offsets are 0-based from offset. IS_OWN is read at offset + 8, which is bind index 9
     * minus 1. The NOT NULL columns are read without an isNull check.
     */
    public PostRecord d(Cursor cursor, int offset) {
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
    protected Object a(Object entity, long rowId) {
        return a((PostRecord) entity, rowId);
    }

    /**
     * After an insert the entity's pid is set to the new row id, which is also returned as the
     * key.
     */
    protected final Long a(PostRecord entity, long rowId) {
        entity.setPid(rowId);
        return rowId;
    }

    @Override
    protected final boolean f() {
        return true;
    }

}
