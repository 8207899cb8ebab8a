package org.telegram.SQLite;

import android.database.Cursor;

import org.telegram.messenger.ApplicationLoader;

/** The app's database handle, over Android's SQLite. */
public class SQLiteDatabase {
    private final String name;
    private final String[] schema;
    private android.database.sqlite.SQLiteDatabase db;

    /** Opens the app's database file on first use (and again if it was closed), running the schema statements. */
    public SQLiteDatabase(String name, String... schema) {
        this.name = name;
        this.schema = schema;
    }

    private synchronized android.database.sqlite.SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(ApplicationLoader.applicationContext.getDatabasePath(name), null);
            for (String sql : schema) {
                db.execSQL(sql);
            }
        }
        return db;
    }

    public void execSQL(String sql, Object... args) {
        db().execSQL(sql, args);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    /** Runs a query whose values are bound from args; the cursor must be disposed. */
    public SQLiteCursor queryFinalized(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        return new SQLiteCursor(db().rawQuery(sql, values));
    }
}
