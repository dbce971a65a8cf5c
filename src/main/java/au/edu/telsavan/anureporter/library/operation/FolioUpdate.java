/*
 * Stores folio updates as FolioUpdate rows; the work comes from BaseFolioDownload, and getDao
 * reads these rows through _persistenceManager.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.model.Folio;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "FolioUpdate")
public class FolioUpdate extends BaseFolioDownload<FolioUpdate> {
    /** For ORMLite. */
    FolioUpdate() {
    }

    public FolioUpdate(Folio folio) {
        super(folio);
    }

    public static Dao<FolioUpdate, String> getDao() throws SQLException {
        return _persistenceManager.getDao(FolioUpdate.class);
    }
}
