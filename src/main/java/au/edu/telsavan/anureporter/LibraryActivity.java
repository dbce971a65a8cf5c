package au.edu.telsavan.anureporter;

import au.edu.telsavan.anureporter.utils.DpsActivity;

/** The launcher: shows the library. */
public class LibraryActivity extends DpsActivity {
}
