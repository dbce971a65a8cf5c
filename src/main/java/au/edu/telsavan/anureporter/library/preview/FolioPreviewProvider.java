/*
 * Declares a public class FolioPreviewProvider that has no fields or methods.
 */
package au.edu.telsavan.anureporter.library.preview;

public class FolioPreviewProvider {
}
