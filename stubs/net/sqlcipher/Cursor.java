/*
 * Stand-in for SQLCipher for Android's Cursor. SQLCipher's native libraries are built for Android
 * devices only and can't load here, so the stand-in hands on to the platform's SQLite.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
