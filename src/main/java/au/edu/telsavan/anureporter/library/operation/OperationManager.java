/*
 * Owns the list that each Operation joins in start and leaves after its work-done signal; being a
 * SignalingArrayList, it lets others watch those changes.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.signal.collection.SignalingArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Holds the operations that have started and not yet finished. */
@Singleton
public class OperationManager {
    private final SignalingArrayList<Operation<?>> _currentOperations = new SignalingArrayList<Operation<?>>();

    @Inject
    public OperationManager() {
    }

    public SignalingArrayList<Operation<?>> getCurrentOperations() {
        return _currentOperations;
    }
}
