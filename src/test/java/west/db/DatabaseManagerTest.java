/*
 * Runs DatabaseManager against a real SQLite file under Robolectric. Templates are saved, listed,
 * looked up and deleted, and post like states are written and read back. Databases created at
 * versions 3 and 4 are opened and upgraded, and the greenDAO statement and query helpers are used
 * directly. Template records are built from JSON with Gson and TemplateRecord.fromTemplate. A
 * separate DaoMaster or DatabaseHelper on the same file deletes or reads rows, to check what the
 * manager really stored.
 */
package west.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.gen.DaoMaster;
import org.greenrobot.greendao.gen.TemplateResDao;
import org.greenrobot.greendao.internal.InsertOrReplaceStatement;
import org.greenrobot.greendao.query.SimpleQuery;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit2.http.parcelable.Post;
import retrofit2.http.parcelable.Template;
import west.storage.PostRecord;
import west.storage.TemplateRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives template id a name "t" plus the id, an empty layer list, like count 7, version 1, the
     * given creation time and the path /none/ plus the id.
     */
    private TemplateRecord template(long id, int layerNum, long createTime) {
        Template t = new Gson().fromJson("{\"id\":" + id + ",\"name\":\"t" + id + "\",\"layerNum\":" + layerNum
                + ",\"layers\":[],\"likeCnt\":7}", Template.class);
        // as ElkLs stores a downloaded template; the file is absent, so the size falls back
        TemplateRecord r = TemplateRecord.fromTemplate(t, "/none/" + id);
        r.setVersion(1);
        r.setCreateTime(createTime);
        return r;
    }

    @Test
    public void savedTemplatesAreListedInSortOrderFoundAndDeleted() {
        DatabaseManager manager = new DatabaseManager(context);
        manager.saveTemplate(template(3, 2, 2000));
        TemplateRecord other = template(9, 3, 1000);
        other.setVersion(0);
        manager.saveTemplate(other);
        // Template 3 has version 1 and template 9 was saved with version 0, so the selected set is
        // expected to hold only one id. After template 9 is saved again with version 1 it must
        // appear there too.
        assertEquals(1, manager.getSelectedTemplateIds().size());
        // saving the same id again replaces the row
        manager.saveTemplate(template(9, 3, 1000));

        List<TemplateRecord> all = manager.getAllTemplates();
        assertEquals(2, all.size());
        // The expected order puts id 9, created at 1000, before id 3, created at 2000.
        assertEquals(9L, (long) all.get(0).getId());
        assertEquals(3L, (long) all.get(1).getId());
        assertTrue(manager.getSelectedTemplateIds().contains(9L));

        TemplateRecord found = manager.getTemplate(3);
        assertEquals(2, found.getLayerNum());
        assertEquals("[]", found.getLayersJson());
        assertEquals("/none/3", found.getPath());
        assertEquals(7, found.getLikeCount());

        // A second DAO session deletes both rows, so the manager's later reads reflect the table
        // itself. With no rows left, getAllTemplates is expected to give null rather than an empty
        // list.
        TemplateResDao dao = new DaoMaster(new DatabaseHelper(context).getWritableDatabase())
                .newSession().getTemplateResDao();
        dao.deleteByKey(3L);
        dao.deleteByKey(9L);
        assertNull(manager.getTemplate(3));
        assertNull(manager.getAllTemplates());
    }

    @Test
    public void likeAndUnlikeAreStoredAndReadBack() {
        DatabaseManager manager = new DatabaseManager(context);
        Post post = new Gson().fromJson("{\"pid\":42,\"likeCnt\":5,\"content\":\"c\"}", Post.class);
        // WolfEdit stores the user's own post
        manager.savePost(PostRecord.fromPost(post, true));
        assertTrue(manager.hasPost(42));
        // A post saved as the user's own, with no rate state set, is expected to read flag 0.
        assertEquals(0, manager.getPostFlag(42));

        // WolfView.sendAction: like, then unlike
        for (int action : new int[]{11, 12}) {
            // Each pass rebuilds the record from the same post and keeps it marked as own, because
            // hasPost is still true. Action 11 is then stored as rate state 1 and action 12 as
            // rate state 2.
            PostRecord record = PostRecord.fromPost(post, manager.hasPost(42));
            record.setRateState(action == 12 ? 2 : 1);
            manager.savePost(record);
            assertEquals(action == 12 ? 2 : 1, manager.getPostFlag(42));
            assertTrue(manager.hasPost(42));
        }

        // Reads the raw row to check that the last save replaced the values: like count 5 from the
        // JSON, IS_OWN 1 and RATE_STATE 2 from the unlike.
        Cursor c = new DatabaseHelper(context).getReadableDatabase()
                .rawQuery("SELECT LIKE_CNT, IS_OWN, RATE_STATE FROM TABLE_POST_RATE WHERE _id = ?", new String[]{"42"});
        assertTrue(c.moveToFirst());
        assertEquals(5, c.getLong(0));
        assertEquals(1, c.getInt(1));
        assertEquals(2, c.getInt(2));
        c.close();

        // someone else's post that the user liked is not the user's own
        manager.savePost(PostRecord.fromPost(new Gson().fromJson("{\"pid\":43}", Post.class), false));
        assertFalse(manager.hasPost(43));
        // An id that was never saved reads as flag 0.
        assertEquals(0, manager.getPostFlag(44));
    }

    @Test
    public void upgradeFromEarlierVersionsKeepsData() {
        for (final int version : new int[]{3, 4}) {
            // Each pass starts without the file left by the earlier pass, so onCreate below runs
            // at that pass's version.
            context.deleteDatabase("art.db");
            // Creates the current greenDAO tables; for version 3 it then swaps the post table for
            // its older column set. onUpgrade is empty because this helper is only used to create
            // the old file.
            SQLiteOpenHelper old = new SQLiteOpenHelper(context, "art.db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    DaoMaster.createAllTables(new StandardDatabase(db), false);
                    if (version == 3) {
                        // before version 4 the post table had no nick, comment or share columns
                        db.execSQL("DROP TABLE TABLE_POST_RATE");
                        db.execSQL("CREATE TABLE TABLE_POST_RATE (_id INTEGER PRIMARY KEY, IMAGE_URL TEXT,"
                                + " IMAGE_THUMB_URL TEXT, CONTENT TEXT, VIEWS INTEGER NOT NULL,"
                                + " LIKE_CNT INTEGER NOT NULL, UNLIKE_CNT INTEGER NOT NULL, SHARE_LINK TEXT,"
                                + " IS_OWN INTEGER NOT NULL, RATE_STATE INTEGER NOT NULL, MODIFY_TIME INTEGER)");
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            // A row marked as own with rate state 1 is written before the upgrade; reading flag 1
            // and hasPost afterwards shows the row survived.
            old.getWritableDatabase().execSQL("INSERT INTO TABLE_POST_RATE (_id, VIEWS, LIKE_CNT, UNLIKE_CNT,"
                    + " IS_OWN, RATE_STATE) VALUES (?, 0, 0, 0, 1, 1)", new Object[]{42});
            old.close();

            DatabaseManager manager = new DatabaseManager(context);
            assertEquals(1, manager.getPostFlag(42));
            assertTrue(manager.hasPost(42));
            // New posts and templates must also save after the upgrade, which checks that the
            // upgraded tables accept every column these records write.
            manager.savePost(PostRecord.fromPost(new Gson().fromJson("{\"pid\":43}", Post.class), true));
            assertTrue(manager.hasPost(43));
            manager.saveTemplate(template(3, 2, 1000));
            assertEquals(1, manager.getAllTemplates().size());
        }
    }

    @Test
    public void queryAndStatementFragmentsWork() {
        TemplateResDao dao = new DaoMaster(new DatabaseHelper(context).getWritableDatabase())
                .newSession().getTemplateResDao();
        // Two calls are expected to return the same statement object, so it is built once and
        // reused.
        InsertOrReplaceStatement statements = new InsertOrReplaceStatement(dao.getDatabase(),
                TemplateResDao.TABLENAME, dao.getAllColumns(), dao.getPkColumns());
        assertTrue(statements.getInsertOrReplaceStatement() == statements.getInsertOrReplaceStatement());
        dao.insertOrReplace(template(5, 1, 1000));
        // Raw SQL with one bound id selects the row just inserted; both list and unique must find
        // exactly that template, named t5 by the helper.
        SimpleQuery<TemplateRecord> query = SimpleQuery.create(dao, "SELECT * FROM TEMPLATE_RES WHERE _id = ?",
                new Object[]{5L}, -1, -1);
        assertEquals(1, query.list().size());
        assertEquals("t5", query.unique().getName());
    }
}
