/*
 * Maps AntiAddiction objects to the SQLite table ANTI_ADDICTION for greenDAO. Properties lists the
 * five columns by ordinal, and createTable and dropTable manage the schema. bindValues writes
 * entity fields into statement parameters 1 to 5, while readKey and readEntity read columns back
 * starting at a cursor offset. updateKeyAfterInsert copies the new row id into the entity. Column
 * order has to match in Properties, the CREATE statement, both bindValues methods and both
 * readEntity methods.
 */
package com.sp.sdk.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ANTI_ADDICTION".
 */
public class AntiAddictionDao extends AbstractDao<AntiAddiction, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ANTI_ADDICTION";

    /**
     * Properties of entity AntiAddiction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor position relative to the offset and one less than
         * its bind index; Id is the primary key, stored as "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * USERNAME is UNIQUE, so inserting a second row with the same username fails with a
         * constraint error.
         */
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Online_date = new Property(2, String.class, "online_date", false, "ONLINE_DATE");
        public final static Property Online_time = new Property(3, Long.class, "online_time", false, "ONLINE_TIME");
        /**
         * The boolean is stored as an INTEGER, 1 for true and 0 for false.
         */
        public final static Property Is_tip = new Property(4, boolean.class, "is_tip", false, "IS_TIP");
    }


    public AntiAddictionDao(DaoConfig config) {
        super(config);
    }
    
    public AntiAddictionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" is SQLite's rowid alias, so a row inserted with a NULL id gets
        // the next id automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"ANTI_ADDICTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERNAME\" TEXT UNIQUE ," + // 1: username
                "\"ONLINE_DATE\" TEXT," + // 2: online_date
                "\"ONLINE_TIME\" INTEGER," + // 3: online_time
                "\"IS_TIP\" INTEGER NOT NULL );"); // 4: is_tip
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANTI_ADDICTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AntiAddiction entity) {
        // Clearing first makes any field skipped below bind as NULL instead of keeping a value
        // from the previous entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound and so stays NULL, which lets SQLite assign the key.
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String online_date = entity.getOnline_date();
        if (online_date != null) {
            stmt.bindString(3, online_date);
        }
 
        Long online_time = entity.getOnline_time();
        if (online_time != null) {
            stmt.bindLong(4, online_time);
        }
        // IS_TIP is NOT NULL, so it is always bound: true becomes 1 and false becomes 0.
        stmt.bindLong(5, entity.getIs_tip() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AntiAddiction entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String online_date = entity.getOnline_date();
        if (online_date != null) {
            stmt.bindString(3, online_date);
        }
 
        Long online_time = entity.getOnline_time();
        if (online_time != null) {
            stmt.bindLong(4, online_time);
        }
        stmt.bindLong(5, entity.getIs_tip() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reading at offset plus 0 lets the cursor carry other columns ahead of this table's
        // columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AntiAddiction readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; for is_tip a stored 1 gives true and a stored
        // 0 gives false.
        AntiAddiction entity = new AntiAddiction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // online_date
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // online_time
            cursor.getShort(offset + 4) != 0 // is_tip
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AntiAddiction entity, int offset) {
        // Fills an existing object instead of creating one, overwriting every field, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOnline_date(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOnline_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setIs_tip(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AntiAddiction entity, long rowId) {
        // An entity inserted with a null id that becomes row 7 now holds id 7, so hasKey then
        // returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AntiAddiction entity) {
        // A null entity gives a null key here, while hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AntiAddiction entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls for this entity.
        return true;
    }
    
}
