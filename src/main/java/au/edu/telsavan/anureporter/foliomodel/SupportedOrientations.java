package au.edu.telsavan.anureporter.foliomodel;

/** The orientations a folio or article can be shown in; NONE means it can't be shown. */
public enum SupportedOrientations {
    NONE, PORTRAIT_ONLY, LANDSCAPE_ONLY, BOTH;

    /** Reads a manifest value: "portrait", "landscape" or "both" (any case); anything else is NONE. */
    public static SupportedOrientations fromManifest(String value) {
        if ("portrait".equalsIgnoreCase(value))
            return PORTRAIT_ONLY;
        if ("landscape".equalsIgnoreCase(value))
            return LANDSCAPE_ONLY;
        if ("both".equalsIgnoreCase(value))
            return BOTH;
        return NONE;
    }
}
