/*
 * Lists an operation's stages; isFinished is true only for COMPLETED, FAILED and CANCELLED.
 */
package au.edu.telsavan.anureporter.library.operation;

public enum OperationState {
    CREATED, RUNNING, PAUSED, SUSPENDED, COMPLETED, FAILED, CANCELLED;

    public boolean isFinished() {
        return this == COMPLETED || this == FAILED || this == CANCELLED;
    }
}
