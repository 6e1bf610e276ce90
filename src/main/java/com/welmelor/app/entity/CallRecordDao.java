/*
 * Maps CallRecord objects to rows of the CALL_RECORD SQLite table and back, for greenDAO's
 * AbstractDao to use on inserts, updates and queries. The column order is fixed in three places
 * that must stay in step: the ordinals in Properties, the column list in createTable, the bind
 * indexes in bindValues (ordinal + 1), and the cursor offsets in readEntity (ordinal). The id is
 * an auto-increment key, and updateKeyAfterInsert writes the new row id back onto the entity after
 * an insert. The three booleans are stored as INTEGER 0 or 1.
 */
package com.welmelor.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CALL_RECORD", in the form greenDAO's generator gives it for {@link CallRecord}.
 */
public class CallRecordDao extends AbstractDao<CallRecord, Long> {

    /**
     * The same name is also written out in the SQL of createTable and dropTable, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "CALL_RECORD";

    /**
     * Properties of entity CallRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, and the true flag marks id as the
         * primary key stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Client = new Property(2, String.class, "client", false, "CLIENT");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
        public final static Property Duration = new Property(6, String.class, "duration", false, "DURATION");
        /**
         * The boolean properties use primitive boolean, which is why their columns are NOT NULL
         * and readEntity never maps them to null.
         */
        public final static Property IsCallOut = new Property(7, boolean.class, "isCallOut", false, "IS_CALL_OUT");
        public final static Property IsVideo = new Property(8, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property IsAnswer = new Property(9, boolean.class, "isAnswer", false, "IS_ANSWER");
    }

    public CallRecordDao(DaoConfig config) {
        super(config);
    }

    public CallRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement makes SQLite report an error when the table is
        // already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match Properties and the indexes in bindValues and
        // readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"CLIENT\" TEXT," + // 2: client
                "\"NAME\" TEXT," + // 3: name
                "\"START_TIME\" TEXT," + // 4: startTime
                "\"END_TIME\" TEXT," + // 5: endTime
                "\"DURATION\" TEXT," + // 6: duration
                "\"IS_CALL_OUT\" INTEGER NOT NULL ," + // 7: isCallOut
                "\"IS_VIDEO\" INTEGER NOT NULL ," + // 8: isVideo
                "\"IS_ANSWER\" INTEGER NOT NULL );"); // 9: isAnswer
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecord entity) {
        // Statements are reused, and null fields skip their bind below, so clearing keeps the
        // previous entity's values from staying in those parameters; a cleared parameter binds as
        // SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next auto-increment id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUid());
        bindString(stmt, 3, entity.getClient());
        bindString(stmt, 4, entity.getName());
        bindString(stmt, 5, entity.getStartTime());
        bindString(stmt, 6, entity.getEndTime());
        bindString(stmt, 7, entity.getDuration());
        // Booleans are written as 1 or 0, and readEntity maps any nonzero value back to true.
        stmt.bindLong(8, entity.getIsCallOut() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsVideo() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsAnswer() ? 1L : 0L);
    }

    /**
     * A null string leaves its parameter unbound, which after clearBindings stores NULL in the
     * column.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecord entity) {
        // Wraps the Android statement so that both statement types share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the column at offset, so that a NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CallRecord readEntity(Cursor cursor, int offset) {
        // Builds a new entity from ten consecutive columns starting at offset; with offset 0, _id
        // is read from column 0 and IS_ANSWER from column 9, and each NULL text column becomes a
        // null field.
        return new CallRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // client
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // duration
                cursor.getShort(offset + 7) != 0, // isCallOut
                cursor.getShort(offset + 8) != 0, // isVideo
                cursor.getShort(offset + 9) != 0 // isAnswer
        );
    }

    /**
     * Overwrites every field of an existing entity from the same ten columns, in the same order as
     * the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, CallRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClient(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsCallOut(cursor.getShort(offset + 7) != 0);
        entity.setIsVideo(cursor.getShort(offset + 8) != 0);
        entity.setIsAnswer(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(CallRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallRecord entity) {
        // Gives null both for a null entity and for an entity that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CallRecord entity) {
        // An entity with no id counts as unsaved; a null entity throws here, unlike in getKey.
        return entity.getId() != null;
    }

    /**
     * Returning true allows greenDAO to run updates on this table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
