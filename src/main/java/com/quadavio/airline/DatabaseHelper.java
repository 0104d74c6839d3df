/*
 * Opens identpad.db through OrmLite and creates the identvalue table from the Identvalue mapping
 * when the file is first made. Callers reach the table only through the DAO it hands out.
 */
package com.quadavio.airline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * OrmLite helper for identpad.db, which holds the identvalue table. KeypadActivity seeds it from
 * the bundled JSON on first start.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "identpad.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which is empty, so the table would keep
     * its old columns.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Identvalue.class);
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked, so a failed table creation reaches
            // whoever opened the database instead of being swallowed.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public RuntimeExceptionDao<Identvalue, Integer> getIdentvalueDao() {
        // The DAO wraps OrmLite's checked exceptions in unchecked ones, so callers such as the
        // tests need no try blocks.
        return getRuntimeExceptionDao(Identvalue.class);
    }
}
