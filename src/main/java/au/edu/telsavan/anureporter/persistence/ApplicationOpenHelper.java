/*
 * Opens the app's SQLite database through ORMLite and creates a table for folios and for three
 * folio operation types. Creation and upgrade run the same create-if-missing step, so an upgrade
 * adds missing tables but leaves existing ones as they are.
 */
package au.edu.telsavan.anureporter.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.edu.telsavan.anureporter.library.operation.FolioArchive;
import au.edu.telsavan.anureporter.library.operation.FolioDownload;
import au.edu.telsavan.anureporter.library.operation.FolioUpdate;
import au.edu.telsavan.anureporter.model.Folio;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/** The app's database: one table for folios and one for each kind of persisted folio operation. */
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "anureporter.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * Creation order follows this array. A class added here gets its table on an existing install
     * only after DATABASE_VERSION is raised, since onUpgrade runs only then.
     */
    static final Class<?>[] TABLES = { Folio.class, FolioDownload.class, FolioUpdate.class, FolioArchive.class };

    public ApplicationOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES)
                TableUtils.createTableIfNotExists(connectionSource, table);
        } catch (SQLException e) {
            // SQLException is checked, so it is rethrown unchecked and opening the database fails
            // rather than running with missing tables.
            throw new IllegalStateException("Cannot create the database tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // createTableIfNotExists skips tables that exist, so columns added to an existing class
        // are not added to its table.
        onCreate(database, connectionSource);
    }
}
