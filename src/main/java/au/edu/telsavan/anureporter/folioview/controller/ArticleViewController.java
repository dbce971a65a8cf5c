/*
 * An empty public class with no fields or methods.
 */
package au.edu.telsavan.anureporter.folioview.controller;

public class ArticleViewController {
}
