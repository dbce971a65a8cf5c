/*
 * Declares a public class SdcardBrowserActivity that has no fields or methods.
 */
package au.edu.telsavan.anureporter.placeholder;

public class SdcardBrowserActivity {
}
