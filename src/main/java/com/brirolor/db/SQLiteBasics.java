/*
 * Writes a call record as one row of CALL_RECORD through the raw database of the greenDAO session,
 * using a single eagerly created instance.
 */
package com.brirolor.db;

import com.welmelor.app.db.GreenDaoManager;
import com.welmelor.app.entity.CallRecord;

import org.greenrobot.greendao.database.Database;

/**
 * 旧版通话界面的记录存储：写入应用数据库的通话记录表（CALL_RECORD，与 CallRecordDao 同表）。
 */
public class SQLiteBasics {
    /**
     * Created when the class loads, so get never returns null and needs no locking.
     */
    private static final SQLiteBasics INSTANCE = new SQLiteBasics();

    private static final String INSERT = "INSERT INTO CALL_RECORD (UID, CLIENT, NAME, START_TIME, END_TIME,"
            + " DURATION, IS_CALL_OUT, IS_VIDEO, IS_ANSWER) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

    public static SQLiteBasics get() {
        return INSTANCE;
    }

    public void insert(CallRecord record) {
        Database db = GreenDaoManager.get().getSession().getDatabase();
        // The nine values are bound in the same order as the column list in INSERT, and adding a
        // column means changing both. Each boolean is stored as 1 or 0.
        db.execSQL(INSERT, new Object[]{record.getUid(), record.getClient(), record.getName(),
                record.getStartTime(), record.getEndTime(), record.getDuration(),
                record.getIsCallOut() ? 1 : 0, record.getIsVideo() ? 1 : 0, record.isAnswer() ? 1 : 0});
    }
}
