package au.edu.telsavan.anureporter.foliomodel.parser;

import android.net.Uri;

import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.ArticleDescriptor;

import java.io.File;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioXmlReader {
    @Inject
    public FolioXmlReader() {
    }

    public Folio readTopLevelFolioXml(InputStream stream, Uri rootUri) throws FolioReaderException {
        throw new UnsupportedOperationException("Folio.xml reading is not written yet");
    }

    public ArticleDescriptor readArticleFolioXml(InputStream stream, File articleRoot, boolean isRightBinding) throws FolioReaderException {
        throw new UnsupportedOperationException("article Folio.xml reading is not written yet");
    }
}
