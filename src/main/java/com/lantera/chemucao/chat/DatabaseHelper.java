/*
 * Wraps the greenDAO session for two tables. ChatInfo records can be saved, updated, queried by
 * owner phone, contact phone, time or read flag, and deleted. SignPicsInfo records can be saved,
 * listed in full or in pages of 20, and cleared. Callers share one instance through getInstance,
 * which also refreshes the static session from the application, so it must run before any other
 * method.
 */
package com.lantera.chemucao.chat;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.chat.dao.ChatInfo;
import com.lantera.chemucao.chat.dao.ChatInfoDao;
import com.lantera.chemucao.chat.dao.DaoSession;
import com.lantera.chemucao.chat.dao.SignPicsInfo;
import com.lantera.chemucao.chat.dao.SignPicsInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DatabaseHelper {

    private static DatabaseHelper mHelper;
    private static DaoSession mDaoSession;
    /**
     * The session is the current application's, looked up on each call.
     */
    public static DatabaseHelper getInstance() {
        // Creates the instance only on the first call, while the session below is reassigned on
        // every call.
        if (mHelper == null) {
            mHelper = new DatabaseHelper();
        }
        // Every other method reads this static field, so it is null until getInstance has run at
        // least once.
        mDaoSession = MucaoApplication.getmDaoSession();
        return mHelper;
    }

    //保存聊天记录
    public void saveChat(ChatInfo chatInfos) {
        // insertOrReplace overwrites a row that has the same key instead of failing.
        mDaoSession.getChatInfoDao().insertOrReplace(chatInfos);
    }

    public void updateChat(ChatInfo chatInfo){
        // Finds the row through the entity's key, so the record must already have one.
        mDaoSession.getChatInfoDao().update(chatInfo);
    }

    //根据手机号码查询聊天信息
    public List<ChatInfo> queryChatInfoByMyPhone(String myPhone) {
        QueryBuilder<ChatInfo> qb = mDaoSession.getChatInfoDao()
                .queryBuilder();
        qb.where(ChatInfoDao.Properties.MyPhone.eq(myPhone));
        // Returns an empty list, not null, when no row matches.
        return qb.list();
    }

    //根据time查询聊天信息
    public List<ChatInfo> queryChatInfoByTime(long time) {
        QueryBuilder<ChatInfo> qb = mDaoSession.getChatInfoDao()
                .queryBuilder();
        qb.where(ChatInfoDao.Properties.Time.eq(time));
        return qb.list();
    }

    //根据联系人查询聊天信息
    public List<ChatInfo> queryChatInfoByPhone(String phone) {
        QueryBuilder<ChatInfo> qb = mDaoSession.getChatInfoDao()
                .queryBuilder();
        qb.where(ChatInfoDao.Properties.Phone.eq(phone));
        return qb.list();
    }

    //判断电话号码是否存在
    public boolean isChatInfoSaved(String phone) {
        QueryBuilder<ChatInfo> qb = mDaoSession.getChatInfoDao().queryBuilder();
        qb.where(ChatInfoDao.Properties.Phone.eq(phone));
        // Counts in the database without loading rows; true when at least one record has this
        // contact phone.
        return qb.buildCount().count() > 0;
    }

    //判断是否已读
    public boolean chatInfoIsReadSaved(boolean isRead) {
        QueryBuilder<ChatInfo> qb = mDaoSession.getChatInfoDao().queryBuilder();
        qb.where(ChatInfoDao.Properties.Isread.eq(isRead));
        // True when any record's Isread equals the argument, so passing false asks whether some
        // row holds false.
        return qb.buildCount().count() > 0;
    }

    //根据联系人删除对应数据
    public void deleteChatInfoByPhone(String phone) {
        QueryBuilder<ChatInfo> qb = mDaoSession.getChatInfoDao().queryBuilder();
        DeleteQuery<ChatInfo> dq = qb.where(ChatInfoDao.Properties.Phone.eq(phone)).buildDelete();
        // Deletes in SQL without removing matching entities from greenDAO's identity scope, so
        // objects already loaded in this session can still come back from key lookups.
        dq.executeDeleteWithoutDetachingEntities();
    }

    //删除所有数据
    public void deleteAllChatInfo() {
        mDaoSession.getChatInfoDao().deleteAll();
    }

    public void saveSignPicsInfo(SignPicsInfo signPicsInfo) {
        mDaoSession.getSignPicsInfoDao().insertOrReplace(signPicsInfo);
    }

    public List<SignPicsInfo> queryAll() {
        return mDaoSession.getSignPicsInfoDao().loadAll();
    }

    public void deleteAllSignPicsInfo() {
        mDaoSession.getSignPicsInfoDao().deleteAll();
    }

    /**
     * offset is a page number, not a row count. Offset 2 skips 2 × 20 = 40 rows and returns rows
     * 41 to 60 by ascending Id. greenDAO accepts an offset only together with a limit.
     */
    public List<SignPicsInfo> getTwentyRec(int offset) {
       SignPicsInfoDao picsInfoDao = mDaoSession.getSignPicsInfoDao();
      List<SignPicsInfo> listMsg =  picsInfoDao.queryBuilder()
                .orderAsc(SignPicsInfoDao.Properties.Id)
                .offset(offset * 20)
                .limit(20)
                .list();
        return listMsg;
    }
}
