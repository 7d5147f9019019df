/*
 * Maps JPushOrderListBean to the SQLite table JPUSH_ORDER_LIST_BEAN through greenDAO's AbstractDao
 * hooks. createTable and dropTable manage the schema. bindValues copies an entity into statement
 * parameters 1 to 21. The readEntity methods turn cursor columns offset+0 to offset+20 back into
 * an entity. updateKeyAfterInsert stores the generated _id in rowId. Four orders must stay
 * aligned: the columns in CREATE TABLE, the 1-based bind indexes, the 0-based cursor offsets and
 * the Property ordinals. Shifting one field in only some of them would read or write the wrong
 * column.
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

/**
 * The key type Long matches the entity's boxed rowId field, which getKey, hasKey and readKey
 * return.
 */
public class JPushOrderListBeanDao extends AbstractDao<JPushOrderListBean, Long> {

    /**
     * The same name is repeated as a quoted literal inside createTable and dropTable.
     */
    public static final String TABLENAME = "JPUSH_ORDER_LIST_BEAN";

    public JPushOrderListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this again on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The primitive fields get NOT NULL INTEGER columns, and the String fields get nullable
        // TEXT. _id is AUTOINCREMENT, so SQLite assigns it whenever the bound value is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"JPUSH_ORDER_LIST_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"CODE\" INTEGER NOT NULL ," + // 1: code
                "\"ORDER_ID\" TEXT," + // 2: orderId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 3: productId
                "\"PRODUCT\" TEXT," + // 4: product
                "\"DEP_ADDRESS\" TEXT," + // 5: depAddress
                "\"ARR_ADDRESS\" TEXT," + // 6: arrAddress
                "\"EX_KILO\" TEXT," + // 7: exKilo
                "\"EX_TIME\" TEXT," + // 8: exTime
                "\"REMIND_SECD\" INTEGER NOT NULL ," + // 9: remindSecd
                "\"PRICE\" TEXT," + // 10: price
                "\"PUSH_TIME\" INTEGER NOT NULL ," + // 11: pushTime
                "\"ARR_CITY\" TEXT," + // 12: arrCity
                "\"DEP_CITY\" TEXT," + // 13: depCity
                "\"ORDER_TYPE\" INTEGER NOT NULL ," + // 14: orderType
                "\"CAR_TYPE_ID\" INTEGER NOT NULL ," + // 15: carTypeId
                "\"LATENCY_SECOND\" TEXT," + // 16: latencySecond
                "\"AWARD_FLAG\" INTEGER NOT NULL ," + // 17: awardFlag
                "\"SPRING_FESTIVAL_SUBSIDY\" INTEGER NOT NULL ," + // 18: springFestivalSubsidy
                "\"REMARK\" TEXT," + // 19: remark
                "\"IS_ADD_ROAD_AMOUNT\" INTEGER NOT NULL );"); // 20: isAddRoadAmount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JPUSH_ORDER_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JPushOrderListBean entity) {
        // Statements are reused across entities, and null fields are skipped rather than bound.
        // Clearing first makes each skipped slot NULL; without it, the previous entity's value in
        // that slot would be written again.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        // An unsaved entity leaves slot 1 NULL, so the AUTOINCREMENT column generates the key.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // Bind indexes are cursor offsets plus one. For example, code sits at offset 1 and binds
        // at 2, and isAddRoadAmount sits at offset 20 and binds at 21.
        stmt.bindLong(2, entity.getCode());

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(3, orderId);
        }
        stmt.bindLong(4, entity.getProductId());

        String product = entity.getProduct();
        if (product != null) {
            stmt.bindString(5, product);
        }

        String depAddress = entity.getDepAddress();
        if (depAddress != null) {
            stmt.bindString(6, depAddress);
        }

        String arrAddress = entity.getArrAddress();
        if (arrAddress != null) {
            stmt.bindString(7, arrAddress);
        }

        String exKilo = entity.getExKilo();
        if (exKilo != null) {
            stmt.bindString(8, exKilo);
        }

        String exTime = entity.getExTime();
        if (exTime != null) {
            stmt.bindString(9, exTime);
        }
        stmt.bindLong(10, entity.getRemindSecd());

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(11, price);
        }
        stmt.bindLong(12, entity.getPushTime());

        String arrCity = entity.getArrCity();
        if (arrCity != null) {
            stmt.bindString(13, arrCity);
        }

        String depCity = entity.getDepCity();
        if (depCity != null) {
            stmt.bindString(14, depCity);
        }
        stmt.bindLong(15, entity.getOrderType());
        stmt.bindLong(16, entity.getCarTypeId());

        String latencySecond = entity.getLatencySecond();
        if (latencySecond != null) {
            stmt.bindString(17, latencySecond);
        }
        stmt.bindLong(18, entity.getAwardFlag());
        stmt.bindLong(19, entity.getSpringFestivalSubsidy());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(20, remark);
        }
        stmt.bindLong(21, entity.getIsAddRoadAmount());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JPushOrderListBean entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindLong(2, entity.getCode());

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(3, orderId);
        }
        stmt.bindLong(4, entity.getProductId());

        String product = entity.getProduct();
        if (product != null) {
            stmt.bindString(5, product);
        }

        String depAddress = entity.getDepAddress();
        if (depAddress != null) {
            stmt.bindString(6, depAddress);
        }

        String arrAddress = entity.getArrAddress();
        if (arrAddress != null) {
            stmt.bindString(7, arrAddress);
        }

        String exKilo = entity.getExKilo();
        if (exKilo != null) {
            stmt.bindString(8, exKilo);
        }

        String exTime = entity.getExTime();
        if (exTime != null) {
            stmt.bindString(9, exTime);
        }
        stmt.bindLong(10, entity.getRemindSecd());

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(11, price);
        }
        stmt.bindLong(12, entity.getPushTime());

        String arrCity = entity.getArrCity();
        if (arrCity != null) {
            stmt.bindString(13, arrCity);
        }

        String depCity = entity.getDepCity();
        if (depCity != null) {
            stmt.bindString(14, depCity);
        }
        stmt.bindLong(15, entity.getOrderType());
        stmt.bindLong(16, entity.getCarTypeId());

        String latencySecond = entity.getLatencySecond();
        if (latencySecond != null) {
            stmt.bindString(17, latencySecond);
        }
        stmt.bindLong(18, entity.getAwardFlag());
        stmt.bindLong(19, entity.getSpringFestivalSubsidy());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(20, remark);
        }
        stmt.bindLong(21, entity.getIsAddRoadAmount());
    }

    @Override
    public Long getKey(JPushOrderListBean entity) {
        // Returns null both for a null entity and for an entity that has not been inserted.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JPushOrderListBean entity) {
        // Becomes true only after rowId is set, either by updateKeyAfterInsert or by reading a row
        // whose _id column is not NULL.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO update calls on this entity type.
        return true;
    }

    @Override
    public JPushOrderListBean readEntity(Cursor cursor, int offset) {
        // offset lets the columns start partway into a cursor row. Columns offset+0 to offset+20
        // are read in constructor-parameter order. TEXT and _id columns go through isNull so that
        // SQL NULL becomes Java null. The NOT NULL numeric columns are read directly.
        JPushOrderListBean entity = new JPushOrderListBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.getInt(offset + 1), // code
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orderId
                cursor.getInt(offset + 3), // productId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // product
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // depAddress
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // arrAddress
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // exKilo
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // exTime
                cursor.getInt(offset + 9), // remindSecd
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // price
                cursor.getLong(offset + 11), // pushTime
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // arrCity
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // depCity
                cursor.getInt(offset + 14), // orderType
                cursor.getInt(offset + 15), // carTypeId
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // latencySecond
                cursor.getInt(offset + 17), // awardFlag
                cursor.getInt(offset + 18), // springFestivalSubsidy
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // remark
                cursor.getInt(offset + 20) // isAddRoadAmount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JPushOrderListBean entity, int offset) {
        // Refills an existing instance instead of allocating one, using the same column-to-field
        // mapping as the other readEntity. A NULL text column overwrites the field with null
        // rather than keeping the old value.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.getInt(offset + 1));
        entity.setOrderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProductId(cursor.getInt(offset + 3));
        entity.setProduct(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDepAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArrAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExKilo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemindSecd(cursor.getInt(offset + 9));
        entity.setPrice(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPushTime(cursor.getLong(offset + 11));
        entity.setArrCity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDepCity(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOrderType(cursor.getInt(offset + 14));
        entity.setCarTypeId(cursor.getInt(offset + 15));
        entity.setLatencySecond(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAwardFlag(cursor.getInt(offset + 17));
        entity.setSpringFestivalSubsidy(cursor.getInt(offset + 18));
        entity.setRemark(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIsAddRoadAmount(cursor.getInt(offset + 20));
    }

    @Override
    protected final Long updateKeyAfterInsert(JPushOrderListBean entity, long rowId) {
        // Stores the id that SQLite assigned on the entity, so later getKey calls return it, and
        // hands the same value back as the key.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0 and gives null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Properties of entity JPushOrderListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal and matches the cursor offset. The fourth argument,
         * true, marks the primary key. The last argument is the column name queries use. This is
         * the only property whose name string differs from its field name.
         */
        public final static Property rowId = new Property(0, Long.class, "zhu_id", true, "_id");
        public final static Property code = new Property(1, int.class, "code", false, "CODE");
        public final static Property orderId = new Property(2, String.class, "orderId", false, "ORDER_ID");
        public final static Property productId = new Property(3, int.class, "productId", false, "PRODUCT_ID");
        public final static Property product = new Property(4, String.class, "product", false, "PRODUCT");
        public final static Property depAddress = new Property(5, String.class, "depAddress", false, "DEP_ADDRESS");
        public final static Property arrAddress = new Property(6, String.class, "arrAddress", false, "ARR_ADDRESS");
        public final static Property exKilo = new Property(7, String.class, "exKilo", false, "EX_KILO");
        public final static Property exTime = new Property(8, String.class, "exTime", false, "EX_TIME");
        public final static Property remindSecd = new Property(9, int.class, "remindSecd", false, "REMIND_SECD");
        public final static Property price = new Property(10, String.class, "price", false, "PRICE");
        /**
         * Declared long.class rather than int.class, matching the long field and the getLong read
         * at offset 11.
         */
        public final static Property pushTime = new Property(11, long.class, "pushTime", false, "PUSH_TIME");
        public final static Property arrCity = new Property(12, String.class, "arrCity", false, "ARR_CITY");
        public final static Property depCity = new Property(13, String.class, "depCity", false, "DEP_CITY");
        public final static Property orderType = new Property(14, int.class, "orderType", false, "ORDER_TYPE");
        public final static Property carTypeId = new Property(15, int.class, "carTypeId", false, "CAR_TYPE_ID");
        public final static Property latencySecond = new Property(16, String.class, "latencySecond", false, "LATENCY_SECOND");
        public final static Property awardFlag = new Property(17, int.class, "awardFlag", false, "AWARD_FLAG");
        public final static Property springFestivalSubsidy = new Property(18, int.class, "springFestivalSubsidy", false, "SPRING_FESTIVAL_SUBSIDY");
        public final static Property remark = new Property(19, String.class, "remark", false, "REMARK");
        /**
         * The ordinals end at 20, one past the last constructor parameter index, which gives the
         * 21 columns bound at indexes 1 to 21.
         */
        public final static Property isAddRoadAmount = new Property(20, int.class, "isAddRoadAmount", false, "IS_ADD_ROAD_AMOUNT");
    }

}
