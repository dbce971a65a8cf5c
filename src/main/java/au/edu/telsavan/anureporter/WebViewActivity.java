/*
 * Declares an empty WebViewActivity class with no fields or methods.
 */
package au.edu.telsavan.anureporter;

public class WebViewActivity {
}
