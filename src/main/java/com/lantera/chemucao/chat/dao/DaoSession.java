/*
 * Gives one session access to both chat DAOs. Each DAO gets its own copy of the registered config,
 * with an identity scope of the chosen type, so separate sessions don't share cached entities.
 * Each DAO is registered under its entity class.
 */
package com.lantera.chemucao.chat.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAOs of the chat schema for one session (greenDAO 2 style).
 */
public class DaoSession extends AbstractDaoSession {

    private final ChatInfoDao chatInfoDao;
    private final SignPicsInfoDao signPicsInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set next belongs to this session only, leaving the configs
        // in the map untouched.
        DaoConfig chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);
        DaoConfig signPicsInfoDaoConfig = daoConfigMap.get(SignPicsInfoDao.class).clone();
        signPicsInfoDaoConfig.initIdentityScope(type);

        chatInfoDao = new ChatInfoDao(chatInfoDaoConfig, this);
        signPicsInfoDao = new SignPicsInfoDao(signPicsInfoDaoConfig, this);

        // Lets the session's generic methods find the right DAO from an entity's class.
        registerDao(ChatInfo.class, chatInfoDao);
        registerDao(SignPicsInfo.class, signPicsInfoDao);
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }

    public SignPicsInfoDao getSignPicsInfoDao() {
        return signPicsInfoDao;
    }

}
