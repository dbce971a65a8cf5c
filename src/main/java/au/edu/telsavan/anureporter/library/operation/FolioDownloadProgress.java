package au.edu.telsavan.anureporter.library.operation;

/** A folio download's progress, with the stage the download is in. */
public class FolioDownloadProgress extends DownloadProgress {
    public enum State {
        DOWNLOADING, EXTRACTING, VALIDATING, DONE
    }

    private State _state;

    public FolioDownloadProgress(long totalBytes, State state) {
        super(totalBytes);
        _state = state;
    }

    public State getState() {
        return _state;
    }

    /** Like cloneForUpdate, with a new state (null keeps this one). */
    public FolioDownloadProgress cloneForUpdate(State state, Long totalBytes, Long bytesDownloaded, Long bytesExtracted, Long bytesValidated) {
        FolioDownloadProgress result = new FolioDownloadProgress(0, state == null ? _state : state);
        override(result, totalBytes, bytesDownloaded, bytesExtracted, bytesValidated);
        return result;
    }

    @Override
    public DownloadProgress cloneForUpdate(Long totalBytes, Long bytesDownloaded, Long bytesExtracted, Long bytesValidated) {
        return cloneForUpdate(null, totalBytes, bytesDownloaded, bytesExtracted, bytesValidated);
    }
}
