package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.model.Folio;

public class FolioParse extends Operation<FolioParse.Progress> {
    public static class Progress {
    }

    private final Folio _folio;

    public FolioParse(Folio folio, int startIndex) {
        super(false);
        _folio = folio;
    }

    public String getFolioId() {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        throw new UnsupportedOperationException("lazy folio parse is not written yet");
    }
}
