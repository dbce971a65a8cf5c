/*
 * Holds four byte counters of a folio download and compares them by value. Updates go through
 * cloneForUpdate, which builds a new instance from these counters and replaces only the values
 * given, leaving this instance as it was.
 */
package au.edu.telsavan.anureporter.library.operation;

/**
 * Simple POJO class wrapping the download progress of a folio.
 */
public class DownloadProgress {
    private long _totalBytes = 0;
    private long _bytesDownloaded = 0;
    private long _bytesValidated = 0;
    private long _bytesExtracted = 0;

    /**
     * Only the total is set here; the downloaded, validated and extracted counts start at zero.
     */
    public DownloadProgress(long totalBytes) {
        _totalBytes = totalBytes;
    }

    /**
     * The setters are protected, so only this package and subclasses can change an instance in
     * place.
     */
    protected void setTotalBytes(long totalBytes) {
        _totalBytes = totalBytes;
    }

    protected void setBytesDownloaded(long bytesDownloaded) {
        _bytesDownloaded = bytesDownloaded;
    }

    protected void setBytesValidated(long bytesValidated) {
        _bytesValidated = bytesValidated;
    }

    protected void setBytesExtracted(long bytesExtracted) {
        _bytesExtracted = bytesExtracted;
    }

    public long getTotalBytes() {
        return _totalBytes;
    }

    public long getBytesDownloaded() {
        return _bytesDownloaded;
    }

    public long getBytesValidated() {
        return _bytesValidated;
    }

    public long getBytesExtracted() {
        return _bytesExtracted;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each long is folded to an int by XORing its high and low 32 bits, as Long.hashCode does,
        // then mixed in with 31.
        result = prime * result + (int) (_bytesDownloaded ^ (_bytesDownloaded >>> 32));
        result = prime * result + (int) (_bytesExtracted ^ (_bytesExtracted >>> 32));
        result = prime * result + (int) (_bytesValidated ^ (_bytesValidated >>> 32));
        result = prime * result + (int) (_totalBytes ^ (_totalBytes >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a plain
        // DownloadProgress with the same counts.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DownloadProgress other = (DownloadProgress) obj;
        if (_bytesDownloaded != other._bytesDownloaded) {
            return false;
        }
        if (_bytesExtracted != other._bytesExtracted) {
            return false;
        }
        if (_bytesValidated != other._bytesValidated) {
            return false;
        }
        if (_totalBytes != other._totalBytes) {
            return false;
        }
        return true;
    }

    /**
     * A null argument keeps this instance's value. For example, total 100 and downloaded 40 with
     * cloneForUpdate(null, 60L, null, null) gives total 100 and downloaded 60, with the other
     * counts copied.
     */
    public DownloadProgress cloneForUpdate(Long totalBytes, Long bytesDownloaded, Long bytesExtracted, Long bytesValidated) {
        DownloadProgress result = new DownloadProgress(totalBytes == null ? _totalBytes : totalBytes);
        override(result, totalBytes, bytesDownloaded, bytesExtracted, bytesValidated);

        return result;
    }

    protected void override(DownloadProgress state, Long totalBytes, Long bytesDownloaded, Long bytesExtracted, Long bytesValidated) {
        // Writes into state, reading fallbacks from this instance; callers must pass extracted
        // before validated, matching the parameter list.
        state._totalBytes = totalBytes == null ? _totalBytes : totalBytes;
        state._bytesDownloaded = bytesDownloaded == null ? _bytesDownloaded : bytesDownloaded;
        state._bytesValidated = bytesValidated == null ? _bytesValidated : bytesValidated;
        state._bytesExtracted = bytesExtracted == null ? _bytesExtracted : bytesExtracted;
    }

}
