package au.edu.telsavan.anureporter.model;

import android.content.Context;

import javax.inject.Inject;

public class Subscription {
    /** Set by the module's static injection, which needs one static member to fill. */
    @Inject static Context _context;
}
