/*
 * Builds one DAO for each of the post and template entity types, each with its own copy of the
 * master's DaoConfig and an identity scope of the given type. It then registers each DAO under its
 * entity class.
 */
package org.greenrobot.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import west.storage.PostRecord;
import west.storage.TemplateRecord;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig postEntityDaoConfig;
    private final DaoConfig templateResDaoConfig;

    private final PostEntityDao postEntityDao;
    private final TemplateResDao templateResDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so the scope is set on this session's
        // copy and not on the map's entry.
        postEntityDaoConfig = daoConfigMap.get(PostEntityDao.class).clone();
        postEntityDaoConfig.initIdentityScope(type);

        templateResDaoConfig = daoConfigMap.get(TemplateResDao.class).clone();
        templateResDaoConfig.initIdentityScope(type);

        postEntityDao = new PostEntityDao(postEntityDaoConfig, this);
        templateResDao = new TemplateResDao(templateResDaoConfig, this);

        // Entities are registered by their record class (PostRecord, TemplateRecord), not by the
        // DAO's name.
        registerDao(PostRecord.class, postEntityDao);
        registerDao(TemplateRecord.class, templateResDao);
    }

    public PostEntityDao getPostEntityDao() {
        return postEntityDao;
    }

    public TemplateResDao getTemplateResDao() {
        return templateResDao;
    }

}
