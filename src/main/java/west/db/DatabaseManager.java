/*
 * Wraps one greenDAO session over the database that DatabaseHelper opens, and reads and writes
 * template and post records. getInstance gives a process-wide instance, and the constructor opens
 * a writable database immediately, so the first call does disk work. The three template reads
 * share one query (distinct rows ordered by createTime) and, when enabled or selected items are
 * wanted, keep only version 1. Post reads look a row up by pid.
 */
package west.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.gen.DaoMaster;
import org.greenrobot.greendao.gen.DaoSession;
import org.greenrobot.greendao.gen.PostEntityDao;
import org.greenrobot.greendao.gen.TemplateResDao;

import west.storage.PostRecord;
import west.storage.TemplateRecord;

public class DatabaseManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DatabaseManager instance;
    private Context context;
    private DatabaseHelper dbHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public DatabaseManager(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
        // getWritableDatabase creates or upgrades the schema through DatabaseHelper before the
        // session is built.
        daoMaster = new DaoMaster(dbHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    // The Context from the first caller is kept; later calls ignore their
                    // argument.
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    public HashSet<Long> getSelectedTemplateIds() {
        List<TemplateRecord> records = null;
        // If the query fails, the exception is swallowed and an empty set is returned.
        try {
            records = daoSession.getTemplateResDao().queryBuilder().distinct()
                    .orderAsc(TemplateResDao.Properties.createTime).list();
        } catch (Exception e) {
        }

        HashSet<Long> templateIds = new HashSet<>();
        if (records != null && records.size() > 0) {
            for (TemplateRecord template : records) {
                // Only records with version 1 count; for example, rows with versions 1, 2 and 1
                // give two ids.
                if (template.getVersion() == 1) {
                    templateIds.add(template.getId());
                }
            }
        }
        return templateIds;
    }


    public List<TemplateRecord> getEnabledTemplates() {
        List<TemplateRecord> records = null;
        try {
            records = daoSession.getTemplateResDao().queryBuilder().distinct()
                    .orderAsc(TemplateResDao.Properties.createTime).list();
        } catch (Exception e) {
        }

        // Null, not an empty list, when the query failed or returned no rows. An empty list means
        // rows exist but none has version 1.
        List<TemplateRecord> enabledTemplates = null;
        if (records != null && records.size() > 0) {
            enabledTemplates = new ArrayList<>();
            for (TemplateRecord template : records) {
                if (template.getVersion() == 1) {
                    enabledTemplates.add(template);
                }
            }
        }
        return enabledTemplates;
    }

    public List<TemplateRecord> getAllTemplates() {
        List<TemplateRecord> records = null;
        try {
            records = daoSession.getTemplateResDao().queryBuilder().distinct()
                    .orderAsc(TemplateResDao.Properties.createTime).list();
        } catch (Exception e) {
        }

        // Null when the table is empty or the query failed; otherwise every row, in createTime
        // order.
        List<TemplateRecord> allTemplates = null;
        if (records != null && records.size() > 0) {
            allTemplates = new ArrayList<>();
            for (TemplateRecord template : records) {
                allTemplates.add(template);
            }
        }
        return allTemplates;
    }

    public TemplateRecord getTemplate(long id) {
        // A non-positive id returns null without a query. unique() expects at most one row for the
        // id.
        if (id <= 0) return null;

        return daoSession.getTemplateResDao().queryBuilder()
                .where(TemplateResDao.Properties.id.eq(id))
                .unique();
    }

    public void saveTemplate(TemplateRecord template) {
        if (template != null) {
            // insertOrReplace overwrites any existing row that has the same key.
            daoSession.getTemplateResDao().insertOrReplace(template);
        }
    }

    public void replaceBrandName(String oldName) {
        TemplateResDao dao = daoSession.getTemplateResDao();
        List<TemplateRecord> list = dao.queryBuilder()
                .distinct()
                .orderAsc(TemplateResDao.Properties.createTime).list();
        if (list != null && list.size() > 0) {
            for (TemplateRecord template : list) {
                String path = template.getPath();
                // Every occurrence of oldName in each path is replaced with a fixed name, and
                // every row's cover URL is set to the same fixed text.
                path = path.replace(oldName, "BigCamera");
                template.setPath(path);
                template.setCoverUrl("Big Camera");
            }
            // All changed rows are written back in one transaction.
            dao.updateInTx(list);
        }
    }

    public void savePost(PostRecord post) {
        if (post != null) {
            daoSession.getPostEntityDao().insertOrReplace(post);
        }
    }

    /**
     * Returns getRateState of the row with this pid (1 like, 2 unlike), or 0 when none exists.
     */
    public int getPostFlag(long pid) {
        // Matches on pid alone, whatever the value of isOwn.
        PostRecord postRecord = daoSession.getPostEntityDao().queryBuilder()
                .where(PostEntityDao.Properties.pid.eq(pid))
                .unique();
        if (postRecord != null) {
            return postRecord.getRateState();
        }
        return 0;
    }

    public boolean hasPost(long pid) {
        PostRecord postRecord = daoSession.getPostEntityDao().queryBuilder()
                .where(PostEntityDao.Properties.isOwn.eq(1),
                        PostEntityDao.Properties.pid.eq(pid))
                .unique();
        if (postRecord != null) {
            return true;
        }
        return false;
    }
}
