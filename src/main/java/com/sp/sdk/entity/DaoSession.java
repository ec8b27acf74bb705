/*
 * greenDAO session that holds the single AntiAddictionDao. The constructor clones the DAO config
 * from DaoMaster's map so this session has its own identity scope of the given type. It then
 * builds the DAO on that copy and registers it for the AntiAddiction entity.
 */
package com.sp.sdk.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig antiAddictionDaoConfig;

    private final AntiAddictionDao antiAddictionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain AntiAddictionDao, which DaoMaster registers; otherwise get returns
        // null and clone throws.
        antiAddictionDaoConfig = daoConfigMap.get(AntiAddictionDao.class).clone();
        antiAddictionDaoConfig.initIdentityScope(type);

        antiAddictionDao = new AntiAddictionDao(antiAddictionDaoConfig, this);

        registerDao(AntiAddiction.class, antiAddictionDao);
    }

    public AntiAddictionDao getAntiAddictionDao() {
        return antiAddictionDao;
    }
}
