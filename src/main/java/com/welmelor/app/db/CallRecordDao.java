/*
 * Static helpers over the generated GreenDAO call-record DAO. Each method fetches that DAO from
 * the shared GreenDaoManager session and then inserts, deletes by key, or queries. Both queries
 * filter on Uid equal to SessionCache's current house id and sort by start time ascending, so
 * records saved under other house ids are not returned.
 */
package com.welmelor.app.db;

import com.welmelor.app.entity.CallRecord;
import com.welmelor.common.entity.SessionCache;

import java.util.List;

public class CallRecordDao {

    /**
     * 插入一条记录
     */
    public static void insertRecord(CallRecord entity) {
        // The fully qualified name is needed because this helper has the same simple name as the
        // generated DAO class.
        com.welmelor.app.entity.CallRecordDao dao = GreenDaoManager.get().getSession().getCallRecordDao();
        dao.insert(entity);
    }


    /**
     * 删除一条记录
     */
    public static void deleteRecord(long id) {
        com.welmelor.app.entity.CallRecordDao dao = GreenDaoManager.get().getSession().getCallRecordDao();
        dao.deleteByKey(id);
    }

    /**
     * 查询全部记录
     */
    public static List<CallRecord> queryAll() {
        com.welmelor.app.entity.CallRecordDao dao = GreenDaoManager.get().getSession().getCallRecordDao();
        // The house id is read at call time, so a house change in SessionCache changes which
        // records the next query returns.
        return dao.queryBuilder().where(
                com.welmelor.app.entity.CallRecordDao.Properties.Uid.eq(SessionCache.get().getHouseId()))
                .orderAsc(com.welmelor.app.entity.CallRecordDao.Properties.StartTime).list();
    }

    /**
     * 查询未接听的记录
     */
    public static List<CallRecord> queryByIsAnswer() {
        com.welmelor.app.entity.CallRecordDao dao = GreenDaoManager.get().getSession().getCallRecordDao();
        // IsAnswer is compared with the string "FALSE", so only rows whose stored value is exactly
        // that text match.
        return dao.queryBuilder().where(
                com.welmelor.app.entity.CallRecordDao.Properties.Uid.eq(SessionCache.get().getHouseId()),
                com.welmelor.app.entity.CallRecordDao.Properties.IsAnswer.eq("FALSE"))
                .orderAsc(com.welmelor.app.entity.CallRecordDao.Properties.StartTime).list();
    }
}
