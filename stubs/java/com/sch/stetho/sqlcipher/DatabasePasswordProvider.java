// Stand-in for stetho-sqlcipher's DatabasePasswordProvider: gives the password of a database file to the inspector.
package com.sch.stetho.sqlcipher;

import java.io.File;

public interface DatabasePasswordProvider {

    String getDatabasePassword(File databaseFile);
}
