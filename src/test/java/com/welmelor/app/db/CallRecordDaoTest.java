/*
 * Checks that CallRecordDao's queries depend on the session user, not on what was saved. Records
 * for two uids are inserted out of time order before anyone logs in. After logging in as id 7,
 * queryAll returns only uid 7's records by start time, and queryByIsAnswer returns only the
 * unanswered ones among them.
 */
package com.welmelor.app.db;

import com.welmelor.app.entity.CallRecord;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.convert.JsonConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CallRecordDaoTest {

    /**
     * Builds one call record; the uid string is the one compared with the logged-in user's id when
     * querying.
     */
    static CallRecord record(String uid, String name, String start, boolean answered) {
        CallRecord r = new CallRecord();
        r.setUid(uid);
        r.setName(name);
        r.setStartTime(start);
        r.setIsAnswer(answered);
        return r;
    }

    static void loginAs(int userId) {
        // Only the id and an account derived from it are set, so id 7 gives account 13800000007.
        SessionCache.get().setUser(JsonConvert.fromJson("{\"id\":" + userId + ",\"account\":\"1380000000" + userId + "\"}", User.class));
    }

    /** Only the current house's calls, oldest first; the missed-call list holds only unanswered ones. */
    @Test
    public void recordsAreTheHousesOwnInTimeOrderAndMissedOnesApart() {
        CallRecordDao.insertRecord(record("7", "B", "2024-05-02 10:00:00", false));
        CallRecordDao.insertRecord(record("8", "other house", "2024-05-01 09:00:00", false));
        CallRecordDao.insertRecord(record("7", "A", "2024-05-01 10:00:00", true));
        CallRecordDao.insertRecord(record("7", "C", "2024-05-03 10:00:00", false));
        // Logging in after the inserts shows the filtering happens when querying, not when saving.
        loginAs(7);

        List<CallRecord> all = CallRecordDao.queryAll();
        // The uid 8 record is left out, and A, B, C come back by start time even though they were
        // inserted as B, A, C.
        assertEquals(3, all.size());
        assertEquals("A", all.get(0).getName());
        assertEquals("B", all.get(1).getName());
        assertEquals("C", all.get(2).getName());

        // Answered call A is dropped; the unanswered B and C keep their time order.
        List<CallRecord> missed = CallRecordDao.queryByIsAnswer();
        assertEquals(2, missed.size());
        assertEquals("B", missed.get(0).getName());
        assertEquals("C", missed.get(1).getName());
    }
}
