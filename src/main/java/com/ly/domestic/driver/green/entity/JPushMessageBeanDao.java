/*
 * Maps JPushMessageBean to the JPUSH_MESSAGE_BEAN SQLite table for greenDAO, with the Long id as
 * primary key. Properties fixes each field's ordinal; the same ordinal is the column's position in
 * createTable and in cursor reads, and one less than its bind index. On insert greenDAO binds
 * values through bindValues, then calls updateKeyAfterInsert to copy the new row id into the
 * entity; on query it calls readKey and readEntity with an offset into the cursor. Changing a
 * column means editing the Properties entry, the table DDL, both bindValues overloads and both
 * readEntity methods together.
 */
package com.ly.domestic.driver.green.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class JPushMessageBeanDao extends AbstractDao<JPushMessageBean, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "JPUSH_MESSAGE_BEAN";

    /**
     * Properties of entity JPushMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only property flagged as primary key; its property name zhu_id differs from the field
         * name id, and its column is _id.
         */
        public final static Property id = new Property(0, Long.class, "zhu_id", true, "_id");
        /**
         * Boolean stored as INTEGER 0 or 1.
         */
        public final static Property isRead = new Property(1, boolean.class, "isRead", false, "IS_READ");
        public final static Property code = new Property(2, int.class, "code", false, "CODE");
        public final static Property messageTypeDesc = new Property(3, String.class, "messageTypeDesc", false, "MESSAGE_TYPE_DESC");
        public final static Property messageTitle = new Property(4, String.class, "messageTitle", false, "MESSAGE_TITLE");
        public final static Property messageSummary = new Property(5, String.class, "messageSummary", false, "MESSAGE_SUMMARY");
        public final static Property messageContent = new Property(6, String.class, "messageContent", false, "MESSAGE_CONTENT");
        public final static Property messageTime = new Property(7, String.class, "messageTime", false, "MESSAGE_TIME");
        public final static Property cellphone = new Property(8, String.class, "cellphone", false, "CELLPHONE");
        public final static Property userType = new Property(9, int.class, "userType", false, "USER_TYPE");
        public final static Property messageId = new Property(10, int.class, "messageId", false, "MESSAGE_ID");

    }


    public JPushMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields become NOT NULL columns; String fields and the id may be NULL, and
        // AUTOINCREMENT lets SQLite assign ids that are never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"JPUSH_MESSAGE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IS_READ\" INTEGER NOT NULL ," + // 1: isRead
                "\"CODE\" INTEGER NOT NULL ," + // 2: code
                "\"MESSAGE_TYPE_DESC\" TEXT," + // 3: messageTypeDesc
                "\"MESSAGE_TITLE\" TEXT," + // 4: messageTitle
                "\"MESSAGE_SUMMARY\" TEXT," + // 5: messageSummary
                "\"MESSAGE_CONTENT\" TEXT," + // 6: messageContent
                "\"MESSAGE_TIME\" TEXT," + // 7: messageTime
                "\"CELLPHONE\" TEXT," + // 8: cellphone
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 9: userType
                "\"MESSAGE_ID\" INTEGER NOT NULL );"); // 10: messageId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JPUSH_MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JPushMessageBean entity) {
        // Statements are reused and keep old bindings until cleared, so without this a null field
        // would inherit the previous entity's value.
        stmt.clearBindings();

        // A null id leaves slot 1 unbound, so it is NULL and SQLite picks the next row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are ordinal plus one: isRead has ordinal 1 and binds at 2.
        stmt.bindLong(2, entity.isRead() ? 1L : 0L);
        stmt.bindLong(3, entity.getCode());

        String messageTypeDesc = entity.getMessageTypeDesc();
        if (messageTypeDesc != null) {
            stmt.bindString(4, messageTypeDesc);
        }

        String messageTitle = entity.getMessageTitle();
        if (messageTitle != null) {
            stmt.bindString(5, messageTitle);
        }

        String messageSummary = entity.getMessageSummary();
        if (messageSummary != null) {
            stmt.bindString(6, messageSummary);
        }

        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(7, messageContent);
        }

        String messageTime = entity.getMessageTime();
        if (messageTime != null) {
            stmt.bindString(8, messageTime);
        }

        String cellphone = entity.getCellphone();
        if (cellphone != null) {
            stmt.bindString(9, cellphone);
        }
        // Primitive ints are bound without a null check, matching their NOT NULL columns.
        stmt.bindLong(10, entity.getUserType());
        stmt.bindLong(11, entity.getMessageId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JPushMessageBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.isRead() ? 1L : 0L);
        stmt.bindLong(3, entity.getCode());

        String messageTypeDesc = entity.getMessageTypeDesc();
        if (messageTypeDesc != null) {
            stmt.bindString(4, messageTypeDesc);
        }

        String messageTitle = entity.getMessageTitle();
        if (messageTitle != null) {
            stmt.bindString(5, messageTitle);
        }

        String messageSummary = entity.getMessageSummary();
        if (messageSummary != null) {
            stmt.bindString(6, messageSummary);
        }

        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(7, messageContent);
        }

        String messageTime = entity.getMessageTime();
        if (messageTime != null) {
            stmt.bindString(8, messageTime);
        }

        String cellphone = entity.getCellphone();
        if (cellphone != null) {
            stmt.bindString(9, cellphone);
        }
        stmt.bindLong(10, entity.getUserType());
        stmt.bindLong(11, entity.getMessageId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public JPushMessageBean readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal; for a row block starting at offset 3,
        // messageTitle comes from column 7. Nullable text columns are checked with isNull first so
        // NULL maps back to null, and getShort != 0 turns the stored 0 or 1 back into isRead.
        JPushMessageBean entity = new JPushMessageBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getShort(offset + 1) != 0, // isRead
                cursor.getInt(offset + 2), // code
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // messageTypeDesc
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // messageTitle
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // messageSummary
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // messageContent
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // messageTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cellphone
                cursor.getInt(offset + 9), // userType
                cursor.getInt(offset + 10) // messageId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, JPushMessageBean entity, int offset) {
        // Overwrites every field of the given entity in place, in the same column order as the
        // constructor-based read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRead(cursor.getShort(offset + 1) != 0);
        entity.setCode(cursor.getInt(offset + 2));
        entity.setMessageTypeDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageSummary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMessageContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessageTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCellphone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserType(cursor.getInt(offset + 9));
        entity.setMessageId(cursor.getInt(offset + 10));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(JPushMessageBean entity, long rowId) {
        // Copies SQLite's new row id into the entity so later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(JPushMessageBean entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(JPushMessageBean entity) {
        // Unlike getKey, expects a non-null entity; a null id means no key is assigned yet.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities of this type as updatable rather than insert-only.
        return true;
    }

}
