package au.edu.telsavan.anureporter.library.operation;

import android.content.Context;

import javax.inject.Inject;

public class BaseSectionDownload {
    /** Set by the module's static injection, which needs one static member to fill. */
    @Inject static Context _context;
}
