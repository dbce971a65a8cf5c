/*
 * Archives a folio: deletes its root folder, then clears its installed, viewable and
 * installed-version fields under the operation's key, saves the folio and tells the download
 * manager. It is a state-changing operation owned by the folio, and its row is stored on each
 * state change.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;
import au.edu.telsavan.anureporter.utils.FileUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;

import javax.inject.Inject;

/** Removes a folio's content and leaves it not installed. */
@DatabaseTable(tableName = "FolioArchive")
public class FolioArchive extends Operation<Void> {
    @Inject static PersistenceManager _persistenceManager;
    @Inject DownloadManager _downloadManager;
    @Inject FileUtils _fileUtils;

    @DatabaseField
    protected String folioId;

    private Folio _folio;

    /** For ORMLite. */
    FolioArchive() {
        super(true);
    }

    public FolioArchive(Folio folio) {
        super(true);
        _folio = folio;
        folioId = folio.getId();
        setOwner(folio);
    }

    public static Dao<FolioArchive, String> getDao() throws SQLException {
        return _persistenceManager.getDao(FolioArchive.class);
    }

    @Override
    protected void doWork() throws Throwable {
        // A failed delete throws before any field changes, so the folio keeps its installed state
        // and the operation ends FAILED.
        if (!_fileUtils.delete(_folio.getRoot()))
            throw new IOException("Cannot delete " + _folio.getRoot());
        // The fields are cleared only after the files are gone.
        _folio.setInstalled(_key, false);
        _folio.setViewable(_key, false);
        _folio.setInstalledVersion(_key, 0);
        _folio.persist();
        // Lets the download manager forget this folio's downloads; StackDownloadManager removes
        // them from its stack.
        _downloadManager.informOfArchive(_folio);
    }

    /** The row follows every state change, so a query finds a running archive too. */
    @Override
    protected void setState(OperationState newState) {
        super.setState(newState);
        _persistenceManager.store(this);
    }
}
