package org.greenrobot.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import west.storage.PostRecord;
import west.storage.TemplateRecord;

public class b_2 extends c_2 {

    private final org.greenrobot.greendao.b.a_2 a;
    private final org.greenrobot.greendao.b.a_2 b;

    private final PostEntityDao c;
    private final TemplateResDao d;

    public b_2(org.greenrobot.greendao.a.a_2 db, IdentityScopeType type,
                      Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, org.greenrobot.greendao.b.a_2> daoConfigMap) {
        super(db);

        // The config is looked up by DAO class. A class missing from the map throws
        // NullPointerException here.
        a = daoConfigMap.get(PostEntityDao.class).a();
        a.a(type);

        b = daoConfigMap.get(TemplateResDao.class).a();
        b.a(type);

        c = new PostEntityDao(a, this);
        d = new TemplateResDao(b, this);

        // Maps each entity class to its DAO, so that entity operations reach the right table.
        a(PostRecord.class, c);
        a(TemplateRecord.class, d);
    }

    public PostEntityDao a() {
        return c;
    }

    public TemplateResDao b() {
        return d;
    }

}
