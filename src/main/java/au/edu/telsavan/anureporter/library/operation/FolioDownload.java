/*
 * Stores full folio downloads as FolioDownload rows; the work comes from BaseFolioDownload, and
 * getDao reads these rows through _persistenceManager.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.model.Folio;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "FolioDownload")
public class FolioDownload extends BaseFolioDownload<FolioDownload> {
    /** For ORMLite. */
    FolioDownload() {
    }

    public FolioDownload(Folio folio) {
        super(folio);
    }

    public static Dao<FolioDownload, String> getDao() throws SQLException {
        return _persistenceManager.getDao(FolioDownload.class);
    }
}
