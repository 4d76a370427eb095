// Stand-in for stetho-sqlcipher's SqlCipherDatabaseDriver: the SQLCipher stand-in keeps plain SQLite files, so this hands on to Stetho's own SQLite driver and needs no password.
package com.sch.stetho.sqlcipher;

import android.content.Context;

import com.facebook.stetho.inspector.database.SqliteDatabaseDriver;

public class SqlCipherDatabaseDriver extends SqliteDatabaseDriver {

    public SqlCipherDatabaseDriver(Context context, DatabasePasswordProvider passwordProvider) {
        super(context);
    }
}
