package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.model.Folio;

public class StackDownloadManager implements DownloadManager {
    private final MainApplication _application;

    public StackDownloadManager(MainApplication application) {
        _application = application;
    }

    @Override
    public void monitor(BaseFolioDownload<?> operation) {
        throw new UnsupportedOperationException("download monitoring is not written yet");
    }

    @Override
    public void informOfArchive(Folio folio) {
        throw new UnsupportedOperationException("download monitoring is not written yet");
    }
}
