/*
 * Stand-in for SQLCipher for Android's SQLiteException: what the platform SQLite throws, under
 * SQLCipher's name.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String message) {
        super(message);
    }
}
