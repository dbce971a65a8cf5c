package au.edu.telsavan.anureporter.model;

/** A part of a folio (an article), installed with it. */
public abstract class FolioPart<T extends FolioPart<T>> extends ContentImpl<T> {
    protected final Folio _folio;

    protected FolioPart(Folio folio) {
        _folio = folio;
    }
}
