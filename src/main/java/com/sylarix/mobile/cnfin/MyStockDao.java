/*
 * Maps MyStock objects to rows of the SQLite table MY_STOCK through greenDAO's AbstractDao, with
 * the row id as the Long key. Each field's ordinal in Properties is also its column position in
 * createTable and its cursor offset in readKey and readEntity, and is one less than its bind index
 * in bindValues, so adding or moving a column means changing all four places together. Writes go
 * from the entity through bindValues into a prepared statement. Reads build or refresh an entity
 * from a cursor row. After an insert, the new row id is copied back into the entity.
 */
package com.sylarix.mobile.cnfin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_STOCK".
*/
public class MyStockDao extends AbstractDao<MyStock, Long> {

    /**
     * Must match the quoted table name in the createTable and dropTable SQL, which spell it out
     * rather than using this constant.
     */
    public static final String TABLENAME = "MY_STOCK";

    /**
     * Properties of entity MyStock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal and the fourth marks the primary key;
         * Id is the only one flagged true, and it maps to the column "_id" rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Flag = new Property(1, String.class, "flag", false, "FLAG");
        public final static Property Market = new Property(2, String.class, "market", false, "MARKET");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(5, String.class, "pinyin", false, "PINYIN");
        public final static Property Hangye = new Property(6, String.class, "hangye", false, "HANGYE");
        public final static Property Zrlx = new Property(7, String.class, "zrlx", false, "ZRLX");
        public final static Property Zrzt = new Property(8, String.class, "zrzt", false, "ZRZT");
        public final static Property Tpbz = new Property(9, String.class, "tpbz", false, "TPBZ");
        public final static Property Zgb = new Property(10, String.class, "zgb", false, "ZGB");
        public final static Property Ltgb = new Property(11, String.class, "ltgb", false, "LTGB");
        public final static Property Jbmgsy = new Property(12, String.class, "jbmgsy", false, "JBMGSY");
        public final static Property Mgjzc = new Property(13, String.class, "mgjzc", false, "MGJZC");
        /**
         * Zsssl is the only non-text column besides the id: it is an Integer in Java and an
         * INTEGER column in SQL.
         */
        public final static Property Zsssl = new Property(14, Integer.class, "zsssl", false, "ZSSSL");
        public final static Property Xsbfc = new Property(15, String.class, "xsbfc", false, "XSBFC");
        public final static Property Yqjlr = new Property(16, String.class, "yqjlr", false, "YQJLR");
    }

    public MyStockDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session-aware form, used when the DAO is created as part of a DaoSession rather than on
     * its own.
     */
    public MyStockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes a no-op if the table already exists; with
        // false, creating it a second time makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CODE and NAME are NOT NULL, which is why bindValues and readEntity skip the null
        // checks for exactly those two fields. Because _id is INTEGER PRIMARY KEY, leaving it
        // unbound lets SQLite assign the row id.
        db.execSQL("CREATE TABLE " + constraint + "'MY_STOCK' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'FLAG' TEXT," + // 1: flag
                "'MARKET' TEXT," + // 2: market
                "'CODE' TEXT NOT NULL ," + // 3: code
                "'NAME' TEXT NOT NULL ," + // 4: name
                "'PINYIN' TEXT," + // 5: pinyin
                "'HANGYE' TEXT," + // 6: hangye
                "'ZRLX' TEXT," + // 7: zrlx
                "'ZRZT' TEXT," + // 8: zrzt
                "'TPBZ' TEXT," + // 9: tpbz
                "'ZGB' TEXT," + // 10: zgb
                "'LTGB' TEXT," + // 11: ltgb
                "'JBMGSY' TEXT," + // 12: jbmgsy
                "'MGJZC' TEXT," + // 13: mgjzc
                "'ZSSSL' INTEGER," + // 14: zsssl
                "'XSBFC' TEXT," + // 15: xsbfc
                "'YQJLR' TEXT);"); // 16: yqjlr
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists lets the drop succeed when the table is missing; otherwise execSQL throws for
        // an absent table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_STOCK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyStock entity) {
        // The statement is reused across entities, so clearing first makes every null field below
        // end up as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are one-based, so the field with ordinal n goes to index n + 1; for example
        // flag, ordinal 1, binds at 2. A null id stays unbound, so an insert gets a fresh
        // AUTOINCREMENT id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(2, flag);
        }
 
        String market = entity.getMarket();
        if (market != null) {
            stmt.bindString(3, market);
        }
        // Unlike the fields around it, code and name are bound without a null check, so a caller
        // must set both before saving, in line with their NOT NULL columns.
        stmt.bindString(4, entity.getCode());
        stmt.bindString(5, entity.getName());
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(6, pinyin);
        }
 
        String hangye = entity.getHangye();
        if (hangye != null) {
            stmt.bindString(7, hangye);
        }
 
        String zrlx = entity.getZrlx();
        if (zrlx != null) {
            stmt.bindString(8, zrlx);
        }
 
        String zrzt = entity.getZrzt();
        if (zrzt != null) {
            stmt.bindString(9, zrzt);
        }
 
        String tpbz = entity.getTpbz();
        if (tpbz != null) {
            stmt.bindString(10, tpbz);
        }
 
        String zgb = entity.getZgb();
        if (zgb != null) {
            stmt.bindString(11, zgb);
        }
 
        String ltgb = entity.getLtgb();
        if (ltgb != null) {
            stmt.bindString(12, ltgb);
        }
 
        String jbmgsy = entity.getJbmgsy();
        if (jbmgsy != null) {
            stmt.bindString(13, jbmgsy);
        }
 
        String mgjzc = entity.getMgjzc();
        if (mgjzc != null) {
            stmt.bindString(14, mgjzc);
        }
 
        // The boxed Integer widens to long for bindLong; a null leaves ZSSSL as NULL rather than
        // 0.
        Integer zsssl = entity.getZsssl();
        if (zsssl != null) {
            stmt.bindLong(15, zsssl);
        }
 
        String xsbfc = entity.getXsbfc();
        if (xsbfc != null) {
            stmt.bindString(16, xsbfc);
        }
 
        String yqjlr = entity.getYqjlr();
        if (yqjlr != null) {
            stmt.bindString(17, yqjlr);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so offset + 0 is _id. A
        // NULL id returns null rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyStock readEntity(Cursor cursor, int offset) {
        // The constructor arguments are positional and must follow the ordinal order exactly. With
        // offset 0, for example, NAME is read from column 4, and with offset 17 from column 21.
        MyStock entity = new MyStock(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // flag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // market
            cursor.getString(offset + 3), // code
            cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pinyin
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hangye
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // zrlx
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // zrzt
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tpbz
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // zgb
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ltgb
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // jbmgsy
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mgjzc
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // zsssl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // xsbfc
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // yqjlr
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyStock entity, int offset) {
        // Refreshes an existing instance in place, setting every field from the row, NULL columns
        // included, so nothing from the old state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFlag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMarket(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // code and name are read without an isNull check because their columns are NOT NULL.
        entity.setCode(cursor.getString(offset + 3));
        entity.setName(cursor.getString(offset + 4));
        entity.setPinyin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHangye(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZrlx(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setZrzt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTpbz(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setZgb(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLtgb(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setJbmgsy(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMgjzc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setZsssl(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setXsbfc(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setYqjlr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyStock entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it lets later updates and deletes of
        // this same object find the row, and the returned value serves as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyStock entity) {
        // A null entity yields a null key instead of throwing, and so does an entity not yet
        // inserted whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities have setters, so the in-place
        // readEntity and the key write-back above are allowed.
        return true;
    }
    
}
