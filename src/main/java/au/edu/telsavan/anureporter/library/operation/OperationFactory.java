/*
 * Builds each operation with its constructor arguments, then passes it through init, which injects
 * its fields from the Dagger object graph and then calls postConstruct. The factory is a Singleton
 * that holds the graph.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.purchasing.Receipt;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Creates every operation: constructs it, injects it through the graph and calls postConstruct. */
@Singleton
public class OperationFactory {
    @Inject ObjectGraph _graph;

    @Inject
    public OperationFactory() {
    }

    /**
     * Injection must come first: postConstruct may read injected fields, as LibraryUpdate and
     * SignIn do when they make the library model their owner. An operation built with new and not
     * passed through here keeps its injected instance fields null.
     */
    private <T extends Operation<?>> T init(T operation) {
        _graph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    public FolioParse createFolioParse(Folio folio, int startIndex) {
        return init(new FolioParse(folio, startIndex));
    }

    public ArticleParse createArticleParse(Article article, boolean isRightBinding) {
        return init(new ArticleParse(article, isRightBinding));
    }

    public LibraryUpdate createLibraryUpdate() {
        return init(new LibraryUpdate());
    }

    public SignIn createSignIn(String user, String password) {
        return init(new SignIn(user, password));
    }

    public SignOut createSignOut() {
        return init(new SignOut());
    }

    public FolioDownload createFolioDownload(Folio folio) {
        return init(new FolioDownload(folio));
    }

    public FolioUpdate createFolioUpdate(Folio folio) {
        return init(new FolioUpdate(folio));
    }

    public FolioArchive createFolioArchive(Folio folio) {
        return init(new FolioArchive(folio));
    }

    public RegisterReceipt createRegisterReceipt(Folio folio, Receipt receipt) {
        return init(new RegisterReceipt(folio, receipt));
    }
}
