package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.library.model.LibraryModel;

import javax.inject.Inject;

/** Reads the catalog from the content server into the library. */
public class LibraryUpdate extends Operation<Void> {
    @Inject LibraryModel _libraryModel;

    public LibraryUpdate() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        throw new UnsupportedOperationException("library update is not written yet");
    }
}
