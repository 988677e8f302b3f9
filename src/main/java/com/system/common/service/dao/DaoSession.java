/*
 * Holds one DAO per table, all working on this session's database. The constructor clones each
 * registered DaoConfig, sets the identity scope on the clone, and builds the DAO from it. It then
 * registers each DAO under its entity class, so the base session's generic entity methods can
 * route an object to its DAO. clear empties the identity caches without touching any table rows.
 */
package com.system.common.service.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation", "UnusedDeclaration", "unused"})
public class DaoSession extends AbstractDaoSession {

    // The configs are kept as fields so that clear can reach their identity scopes after
    // construction.
    private final DaoConfig adDataResponseDaoConfig;
    private final DaoConfig appInfoEntryDaoConfig;
    private final DaoConfig adDataEntryDaoConfig;
    private final DaoConfig adViewEntryDaoConfig;
    private final DaoConfig localAdDataEntryDaoConfig;
    private final DaoConfig idRelationEntryDaoConfig;
    private final DaoConfig localTempEntryDaoConfig;

    private final AdDataResponseDao adDataResponseDao;
    private final AppInfoEntryDao appInfoEntryDao;
    private final AdDataEntryDao adDataEntryDao;
    private final AdViewEntryDao adViewEntryDao;
    private final LocalAdDataEntryDao localAdDataEntryDao;
    private final IdRelationEntryDao idRelationEntryDao;
    private final LocalTempEntryDao localTempEntryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared map untouched, so the identity scope set next belongs
        // to this session alone.
        adDataResponseDaoConfig = daoConfigMap.get(AdDataResponseDao.class).clone();
        // The scope type passed to newSession decides how loaded entities are cached for this DAO.
        adDataResponseDaoConfig.initIdentityScope(type);

        appInfoEntryDaoConfig = daoConfigMap.get(AppInfoEntryDao.class).clone();
        appInfoEntryDaoConfig.initIdentityScope(type);

        adDataEntryDaoConfig = daoConfigMap.get(AdDataEntryDao.class).clone();
        adDataEntryDaoConfig.initIdentityScope(type);

        adViewEntryDaoConfig = daoConfigMap.get(AdViewEntryDao.class).clone();
        adViewEntryDaoConfig.initIdentityScope(type);

        localAdDataEntryDaoConfig = daoConfigMap.get(LocalAdDataEntryDao.class).clone();
        localAdDataEntryDaoConfig.initIdentityScope(type);

        idRelationEntryDaoConfig = daoConfigMap.get(IdRelationEntryDao.class).clone();
        idRelationEntryDaoConfig.initIdentityScope(type);

        localTempEntryDaoConfig = daoConfigMap.get(LocalTempEntryDao.class).clone();
        localTempEntryDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs are ready, and each receives this session.
        adDataResponseDao = new AdDataResponseDao(adDataResponseDaoConfig, this);
        appInfoEntryDao = new AppInfoEntryDao(appInfoEntryDaoConfig, this);
        adDataEntryDao = new AdDataEntryDao(adDataEntryDaoConfig, this);
        adViewEntryDao = new AdViewEntryDao(adViewEntryDaoConfig, this);
        localAdDataEntryDao = new LocalAdDataEntryDao(localAdDataEntryDaoConfig, this);
        idRelationEntryDao = new IdRelationEntryDao(idRelationEntryDaoConfig, this);
        localTempEntryDao = new LocalTempEntryDao(localTempEntryDaoConfig, this);

        // Maps each entity class to its DAO so the inherited session methods can find the right
        // DAO from an object's class.
        registerDao(AdDataResponse.class, adDataResponseDao);
        registerDao(AppInfoEntry.class, appInfoEntryDao);
        registerDao(AdDataEntry.class, adDataEntryDao);
        registerDao(AdViewEntry.class, adViewEntryDao);
        registerDao(LocalAdDataEntry.class, localAdDataEntryDao);
        registerDao(IdRelationEntry.class, idRelationEntryDao);
        registerDao(LocalTempEntry.class, localTempEntryDao);
    }
    
    // Drops cached entity instances so the next load reads fresh data from the database. Stored
    // rows are unchanged.
    public void clear() {
        adDataResponseDaoConfig.getIdentityScope().clear();
        appInfoEntryDaoConfig.getIdentityScope().clear();
        adDataEntryDaoConfig.getIdentityScope().clear();
        adViewEntryDaoConfig.getIdentityScope().clear();
        localAdDataEntryDaoConfig.getIdentityScope().clear();
        idRelationEntryDaoConfig.getIdentityScope().clear();
        localTempEntryDaoConfig.getIdentityScope().clear();
    }

    // Each getter returns the single DAO instance created for this session.
    public AdDataResponseDao getAdDataResponseDao() {
        return adDataResponseDao;
    }

    public AppInfoEntryDao getAppInfoEntryDao() {
        return appInfoEntryDao;
    }

    public AdDataEntryDao getAdDataEntryDao() {
        return adDataEntryDao;
    }

    public AdViewEntryDao getAdViewEntryDao() {
        return adViewEntryDao;
    }

    public LocalAdDataEntryDao getLocalAdDataEntryDao() {
        return localAdDataEntryDao;
    }

    public IdRelationEntryDao getIdRelationEntryDao() {
        return idRelationEntryDao;
    }

    public LocalTempEntryDao getLocalTempEntryDao() {
        return localTempEntryDao;
    }
}
