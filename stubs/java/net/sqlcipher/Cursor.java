/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native library does not run on the
 * host JVM: greenDAO's encrypted database (the IM library's per-user database) goes through
 * these classes, which keep the data in Android's own SQLite, unencrypted. Only the members
 * greenDAO 3.2.2 calls.
 */
package net.sqlcipher;

/**
 * Stand-in: SQLCipher's cursor type, an Android cursor.
 */
public interface Cursor extends android.database.Cursor {
}
