package au.edu.telsavan.anureporter.utils;

/**
 * The token that a model object's setters ask for: only a holder of a key (an operation, or the
 * content itself) may change model state.
 */
public final class ModificationKey {
    public static void check(ModificationKey key) {
        if (key == null)
            throw new IllegalArgumentException("A modification key is required to change this object.");
    }
}
