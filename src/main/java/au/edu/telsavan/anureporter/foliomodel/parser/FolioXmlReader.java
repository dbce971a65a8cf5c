/*
 * Parses folio manifests from a stream using Android's XML pull parser.
 * readTopLevelFolioDescriptor collects the folio's attributes and its article list, and
 * readTopLevelFolioXml turns that result into a Folio rooted at a directory. readArticleFolioXml
 * reads one article's page and web overlays. Both parse methods close the stream in a finally
 * block, whether parsing succeeds or fails. Any failure other than FolioReaderException is wrapped
 * in one, with the cause attached. Required values are checked only after the whole document has
 * been read.
 */
package au.edu.telsavan.anureporter.foliomodel.parser;

import android.net.Uri;
import android.util.Xml;

import au.edu.telsavan.anureporter.foliomodel.WebviewOverlay;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.ArticleDescriptor;
import au.edu.telsavan.anureporter.model.vo.FolioDescriptor;
import au.edu.telsavan.anureporter.utils.ModificationKey;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Reads a folio's top-level Folio.xml and an article's own Folio.xml. */
@Singleton
public class FolioXmlReader {
    @Inject
    public FolioXmlReader() {
    }

    /** Returns a new folio rooted at rootUri's path, with the manifest's properties and articles. */
    public Folio readTopLevelFolioXml(InputStream stream, Uri rootUri) throws FolioReaderException {
        FolioDescriptor fd = readTopLevelFolioDescriptor(stream);
        Folio folio = new Folio(fd.id);
        ModificationKey key = new ModificationKey();
        folio.updateWith(key, fd);
        folio.setRoot(key, new File(rootUri.getPath()));
        return folio;
    }

    /** Reads a folio's top-level manifest: the folio's properties and its articles. */
    public FolioDescriptor readTopLevelFolioDescriptor(InputStream stream) throws FolioReaderException {
        FolioDescriptor fd = null;
        try {
            XmlPullParser parser = open(stream);
            // getEventType is START_DOCUMENT before the first next(), and next() walks every event
            // through END_DOCUMENT; only start tags carry data here.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                // A second folio element replaces fd, and the articles gathered for the first
                // folio are lost.
                if ("folio".equals(parser.getName())) {
                    fd = new FolioDescriptor();
                    fd.id = parser.getAttributeValue(null, "id");
                    fd.magazineTitle = parser.getAttributeValue(null, "title");
                    fd.folioNumber = parser.getAttributeValue(null, "folioNumber");
                    fd.orientation = parser.getAttributeValue(null, "orientation");
                    // The match ignores case, so "RIGHT" also counts; a missing or other value
                    // means left binding.
                    fd.isRightBinding = "right".equalsIgnoreCase(parser.getAttributeValue(null, "bindingDirection"));
                    String version = parser.getAttributeValue(null, "version");
                    if (version != null)
                        fd.version = Integer.valueOf(version.trim());
                    fd.articles = new ArrayList<ArticleDescriptor>();
                } else if ("article".equals(parser.getName()) && fd != null) {
                    ArticleDescriptor ad = new ArticleDescriptor();
                    ad.id = parser.getAttributeValue(null, "id");
                    ad.title = parser.getAttributeValue(null, "title");
                    ad.folder = parser.getAttributeValue(null, "folder");
                    ad.orientation = parser.getAttributeValue(null, "orientation");
                    if (ad.id == null)
                        throw new FolioReaderException("An article of the folio manifest has no id", null);
                    fd.articles.add(ad);
                }
            }
        } catch (FolioReaderException e) {
            // Rethrown unchanged so the specific message is not hidden under the generic one
            // below.
            throw e;
        } catch (Exception e) {
            throw new FolioReaderException("Folio manifest can't be read", e);
        } finally {
            close(stream);
        }
        // Checked after parsing. This covers both a document with no folio element and a folio
        // element without an id.
        if (fd == null || fd.id == null)
            throw new FolioReaderException("Folio manifest has no folio id", null);
        return fd;
    }

    /** Reads an article's manifest; relative overlay URIs resolve to files in articleRoot. */
    public ArticleDescriptor readArticleFolioXml(InputStream stream, File articleRoot, boolean isRightBinding) throws FolioReaderException {
        ArticleDescriptor ad = null;
        try {
            XmlPullParser parser = open(stream);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                // As above, a webOverlay element that comes before the article element is ignored.
                if ("article".equals(parser.getName())) {
                    ad = new ArticleDescriptor();
                    ad.id = parser.getAttributeValue(null, "id");
                    ad.orientation = parser.getAttributeValue(null, "orientation");
                    ad.page = parser.getAttributeValue(null, "page");
                    ad.overlays = new ArrayList<WebviewOverlay>();
                } else if ("webOverlay".equals(parser.getName()) && ad != null) {
                    String uri = parser.getAttributeValue(null, "uri");
                    if (uri == null)
                        throw new FolioReaderException("A web overlay has no uri", null);
                    Uri parsed = Uri.parse(uri);
                    ad.overlays.add(new WebviewOverlay(parser.getAttributeValue(null, "id"),
                            parsed.getScheme() != null ? parsed : Uri.fromFile(new File(articleRoot, uri))));
                }
            }
        } catch (FolioReaderException e) {
            throw e;
        } catch (Exception e) {
            throw new FolioReaderException("Article manifest can't be read", e);
        } finally {
            close(stream);
        }
        // The page attribute is required; a missing or empty value rejects the whole manifest.
        if (ad == null || ad.page == null || ad.page.isEmpty())
            throw new FolioReaderException("Article manifest in " + articleRoot + " names no page", null);
        return ad;
    }

    private static XmlPullParser open(InputStream stream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the pull parser detect the encoding from the stream itself.
        parser.setInput(stream, null);
        return parser;
    }

    /**
     * Close failures are swallowed so they cannot replace the parse result or the exception
     * already being thrown.
     */
    private static void close(InputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
