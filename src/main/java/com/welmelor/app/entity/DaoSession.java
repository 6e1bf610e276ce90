/*
 * Gives access to the schema's single DAO, CallRecordDao, which is built in the constructor from a
 * copy of the master's configuration for that DAO. The session's identity scope caches loaded
 * entities, and clear() empties that cache.
 */
package com.welmelor.app.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session of the app's greenDAO schema (in the form greenDAO's generator gives it): one DAO,
 * {@link CallRecordDao}.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The config is cloned from the shared map, so this session's identity scope is separate from
     * the scope of other sessions built from the same map.
     */
    private final DaoConfig callRecordDaoConfig;
    private final CallRecordDao callRecordDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        callRecordDaoConfig = daoConfigMap.get(CallRecordDao.class).clone();
        // The scope type decides whether loaded CallRecord objects are cached and reused within
        // this session.
        callRecordDaoConfig.initIdentityScope(type);
        callRecordDao = new CallRecordDao(callRecordDaoConfig, this);
        registerDao(CallRecord.class, callRecordDao);
    }

    /**
     * After this, the next loads build fresh objects from the database instead of returning cached
     * ones.
     */
    public void clear() {
        callRecordDaoConfig.clearIdentityScope();
    }

    public CallRecordDao getCallRecordDao() {
        return callRecordDao;
    }
}
