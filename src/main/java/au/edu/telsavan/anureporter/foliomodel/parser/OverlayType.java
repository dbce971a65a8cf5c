package au.edu.telsavan.anureporter.foliomodel.parser;

/** The kinds of overlay an article can hold; only web overlays are shown by this viewer. */
public enum OverlayType {
    WEBVIEW
}
