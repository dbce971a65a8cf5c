package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;

import javax.inject.Inject;

/** Fetches a folio's content from the content server and installs it. */
public abstract class BaseFolioDownload<T extends BaseFolioDownload<T>> extends Operation<FolioDownloadProgress> {
    @Inject static PersistenceManager _persistenceManager;

    @DatabaseField
    protected String folioId;

    protected Folio _folio;

    protected BaseFolioDownload() {
        super(true);
    }

    protected BaseFolioDownload(Folio folio) {
        super(true);
        _folio = folio;
        folioId = folio.getId();
        setOwner(folio);
    }

    @Override
    protected void doWork() throws Throwable {
        throw new UnsupportedOperationException("folio download is not written yet");
    }
}
