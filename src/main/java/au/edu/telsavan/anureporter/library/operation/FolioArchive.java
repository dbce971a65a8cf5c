package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

/** Removes a folio's content and leaves it not installed. */
@DatabaseTable(tableName = "FolioArchive")
public class FolioArchive extends Operation<Void> {
    @Inject static PersistenceManager _persistenceManager;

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
        throw new UnsupportedOperationException("folio archive is not written yet");
    }
}
