package au.edu.telsavan.anureporter.debug.log;

/** Log categories; each becomes the Android log tag of its messages. */
public enum DpsLogCategory {
    SDK, FOLIO_VIEW, FOLIO_CONTROLLER, FOLIO_VIEWMODEL, FOLIO_PROCESSING, DATABASE, ACTIVITY, AUTHENTICATION,
    JS_BRIDGE, WEBVIEW, LIBRARY, OPERATION, NETWORK, ANALYTICS
}
