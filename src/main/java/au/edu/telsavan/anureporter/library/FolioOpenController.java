/*
 * Declares a public library-package class that holds no fields or methods and defines no
 * behaviour.
 */
package au.edu.telsavan.anureporter.library;

public class FolioOpenController {
}
