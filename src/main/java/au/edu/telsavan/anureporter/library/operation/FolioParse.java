/*
 * Parses each unparsed article of a folio with an ArticleParse run on the calling thread, so one
 * article finishes before the next starts.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.Folio;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Parses a folio's articles one by one on its own thread: the start article first, then the others
 * nearest to it first. A failing article fails the whole parse.
 */
public class FolioParse extends Operation<FolioParse.Progress> {
    public static class Progress {
    }

    /**
     * Runs the task at once on the caller's thread, so parse.start returns only after the article
     * parse has ended and its state can be checked.
     */
    private static final Executor SAME_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    @Inject OperationFactory _operationFactory;

    private final Folio _folio;
    private final int _startIndex;

    public FolioParse(Folio folio, int startIndex) {
        super(false);
        _folio = folio;
        _startIndex = startIndex;
    }

    public String getFolioId() {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        List<Article> articles = _folio.getArticles();
        int total = articles.size();
        // Clamps the start into range: with 5 articles, 9 becomes 4 and -2 becomes 0; with none,
        // total is 0 and the loop never runs.
        int start = Math.max(0, Math.min(_startIndex, total - 1));
        int parsed = 0;
        for (int step = 0; parsed < total; step++) {
            // start, start + 1, start - 1, start + 2, ...
            int index = start + ((step & 1) == 1 ? (step + 1) / 2 : -step / 2);
            if (index < 0 || index >= total)
                continue;
            throwIfCancelled();
            Article article = articles.get(index);
            if (!article.isParsed()) {
                ArticleParse parse = _operationFactory.createArticleParse(article, _folio.isRightBinding());
                parse.start(SAME_THREAD);
                // An unfinished article parse rethrows its own throwable, or an
                // IllegalStateException if it has none.
                if (parse.getState() != OperationState.COMPLETED)
                    throw parse.getThrowable() != null ? parse.getThrowable() : new IllegalStateException("Article " + article.getId() + " was not parsed");
            }
            // Already-parsed articles count too, so the loop ends once every index has been
            // visited.
            parsed++;
        }
    }
}
