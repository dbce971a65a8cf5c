package au.edu.telsavan.anureporter.library.operation;

/** A folio download's progress, with the stage the download is in. */
public class FolioDownloadProgress extends DownloadProgress {
    public enum State {
        WAITING, DOWNLOADING, EXTRACTING, VALIDATING, PAUSED, DONE
    }

    private State _state;

    public FolioDownloadProgress(long totalBytes, State state) {
        super(totalBytes);
        _state = state;
    }

    public State getState() {
        return _state;
    }
}
