/*
 * Maps ChatInfo to the CHAT_INFO table for greenDAO. createTable and dropTable manage the schema,
 * bindValues turns an entity into statement parameters, and the two readEntity methods turn a
 * cursor row back into an entity. The column order fixed in Properties, the CREATE statement, the
 * bind indexes and the cursor offsets must all agree. The key is the _id column, which is filled
 * in after an insert.
 */
package com.lantera.chemucao.chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHAT_INFO" (greenDAO 2 style).
 */
public class ChatInfoDao extends AbstractDao<ChatInfo, Long> {

    public static final String TABLENAME = "CHAT_INFO";

    /**
     * Properties of entity ChatInfo, used in queries.
     */
    public static class Properties {
        /**
         * Ordinals are cursor offsets counted from the start of the row; the matching bind index
         * is the ordinal plus 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property Isread = new Property(5, Boolean.class, "isread", false, "ISREAD");
        public final static Property MyPhone = new Property(6, String.class, "myPhone", false, "MY_PHONE");
    }

    public ChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept; with false the statement fails if the
        // table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PHONE\" TEXT," +
                "\"NAME\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"TIME\" INTEGER," +
                "\"ISREAD\" INTEGER," +
                "\"MY_PHONE\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_INFO\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatInfo entity) {
        // A null field is skipped rather than bound, so clearing first stops a reused statement
        // from keeping the previous entity's value; an unbound parameter is NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so the AUTOINCREMENT column assigns a new value.
            stmt.bindLong(1, id);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
        Boolean isread = entity.getIsread();
        if (isread != null) {
            // Booleans are stored as 1 or 0.
            stmt.bindLong(6, isread ? 1L : 0L);
        }
        String myPhone = entity.getMyPhone();
        if (myPhone != null) {
            stmt.bindString(7, myPhone);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where _id sits in the cursor, which may hold other columns before it.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ChatInfo readEntity(Cursor cursor, int offset) {
        // Reads the seven columns from offset onward in schema order; any NULL column becomes a
        // null field rather than 0 or false.
        return new ChatInfo(
                cursor.isNull(offset) ? null : cursor.getLong(offset), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isread
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // myPhone
        );
    }

    @Override
    protected void readEntity(Cursor cursor, ChatInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // A stored 0 reads as false and any other number as true.
        entity.setIsread(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setMyPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(ChatInfo entity, long rowId) {
        // Writes the generated row id back into the entity, so later updates and deletes find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ChatInfo entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Loaded entities may be changed and written back with update.
        return true;
    }

}
