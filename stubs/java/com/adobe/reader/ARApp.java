package com.adobe.reader;

import android.content.Context;

import javax.inject.Inject;

/** Stand-in for the PDF reader engine's application class, which is not rebuilt here: nothing is called on it. */
public class ARApp {
    /** Set by the module's static injection, which needs one static member to fill. */
    @Inject static Context _context;
}
