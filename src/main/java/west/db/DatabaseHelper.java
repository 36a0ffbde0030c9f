/*
 * Opens the greenDAO database file "art.db" and migrates older schemas according to the old
 * version number.
 */
package west.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.gen.DaoMaster;
import org.greenrobot.greendao.gen.PostEntityDao;
import org.greenrobot.greendao.gen.TemplateResDao;

public class DatabaseHelper extends DaoMaster.OpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "art.db", null);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Every case ends in break, so only the step for the starting version runs. From version
        // 1, the template table is dropped and all tables are recreated, skipping any that exist.
        // From version 2, the post table is added and any error is ignored. From version 3, three
        // columns are added to TABLE_POST_RATE.
        switch (oldVersion) {
            case 1:
                TemplateResDao.dropTable(db, true);
                DaoMaster.createAllTables(db, true);
                break;

            case 2:
                try {
                    PostEntityDao.createTable(db, true);
                } catch (Exception e) {
                }
                break;

            case 3:
                String newColumn = "ALTER TABLE TABLE_POST_RATE ADD ";
                db.execSQL(newColumn + "USER_NICK TEXT;");
                db.execSQL(newColumn + "COMMENT_COUNT INTEGER;");
                db.execSQL(newColumn + "SHARE_COUNT INTEGER;");
                break;

            default:
                break;
        }
    }
}
