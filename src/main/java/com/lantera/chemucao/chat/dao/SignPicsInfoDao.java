/*
 * Maps SignPicsInfo to the SIGN_PICS_INFO table for greenDAO. It has five columns: _id, a side
 * flag, the displayed time, the content and the creation time. createTable and dropTable manage
 * the schema, bindValues writes an entity into statement parameters, and the readEntity methods
 * read a cursor row back. The Properties ordinals, the column order in CREATE, the bind indexes
 * and the cursor offsets must stay in step.
 */
package com.lantera.chemucao.chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SIGN_PICS_INFO" (greenDAO 2 style).
 */
public class SignPicsInfoDao extends AbstractDao<SignPicsInfo, Long> {

    public static final String TABLENAME = "SIGN_PICS_INFO";

    /**
     * Properties of entity SignPicsInfo, used in queries.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n from the row start, and bind index n + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsSignPics = new Property(1, Boolean.class, "isSignPics", false, "IS_SIGN_PICS");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property ShowTime = new Property(4, Long.class, "showTime", false, "SHOW_TIME");
    }

    public SignPicsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ifNotExists true keeps an existing table; false makes the statement fail if the table
        // exists.
        db.execSQL("CREATE TABLE " + constraint + "\"SIGN_PICS_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"IS_SIGN_PICS\" INTEGER," +
                "\"TIME\" INTEGER," +
                "\"CONTENT\" TEXT," +
                "\"SHOW_TIME\" INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIGN_PICS_INFO\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SignPicsInfo entity) {
        // Null fields are skipped rather than bound, so clearing stops values from an earlier
        // entity leaking into this row; unbound parameters are NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so AUTOINCREMENT picks the next value.
            stmt.bindLong(1, id);
        }
        Boolean isSignPics = entity.getIsSignPics();
        if (isSignPics != null) {
            // The side flag is stored as 1 or 0.
            stmt.bindLong(2, isSignPics ? 1L : 0L);
        }
        Long time = entity.getTime();
        if (time != null) {
            // A null time stays NULL, so it can be told apart from 0.
            stmt.bindLong(3, time);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        Long showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(5, showTime);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the index of _id within the cursor.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected SignPicsInfo readEntity(Cursor cursor, int offset) {
        // Reads five columns from offset onward in schema order; NULL columns become null fields.
        return new SignPicsInfo(
                cursor.isNull(offset) ? null : cursor.getLong(offset), // id
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isSignPics
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // showTime
        );
    }

    @Override
    protected void readEntity(Cursor cursor, SignPicsInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // A stored 0 reads as false and any other value as true.
        entity.setIsSignPics(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShowTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(SignPicsInfo entity, long rowId) {
        // Stores the new row id in the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SignPicsInfo entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
