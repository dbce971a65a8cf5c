package au.edu.telsavan.anureporter.folioview.controller;

import android.content.Context;

import javax.inject.Inject;

public class FolioViewUtils {
    /** Set by the module's static injection, which needs one static member to fill. */
    @Inject static Context _context;
}
