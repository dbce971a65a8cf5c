/*
 * Parses one article's Folio.xml from the article's root directory and applies the parsed
 * descriptor to the article. The four collaborators are injected fields, so they must be set
 * before doWork runs. The right-binding flag passed at construction goes to the XML reader.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.foliomodel.parser.FolioReaderException;
import au.edu.telsavan.anureporter.foliomodel.parser.FolioXmlReader;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.vo.ArticleDescriptor;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;
import au.edu.telsavan.anureporter.utils.FileUtils;
import au.edu.telsavan.anureporter.utils.factories.StreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

public class ArticleParse extends Operation<Void> {
    @Inject FileUtils _fileUtils;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject StreamFactory _streamFactory;
    @Inject PersistenceManager _persistenceManager;

    private Article _article;
    boolean _isRightBinding = false;

    public ArticleParse(Article article, boolean isRightBinding) {
        super(true);
        _article = article;
        _isRightBinding  = isRightBinding;

        setOwner(_article);
    }

    @Override
    public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException, Throwable {
        File folio = null;
        try {
            File cacheDir = _article.getRoot();
            // The manifest path is the root's absolute path plus the platform separator and
            // Folio.xml.
            File file = _fileUtils.createFile(cacheDir.getAbsolutePath() + File.separatorChar + "Folio.xml");
            InputStream articleStream = _streamFactory.createFileInputStream(file);
            ArticleDescriptor articleDescriptor = _folioXmlReader.readArticleFolioXml(articleStream, cacheDir, _isRightBinding);
            // _key comes from the Operation superclass and is passed with the descriptor to the
            // article.
            _article.updateWith(_key, articleDescriptor);
        } catch (FileNotFoundException e) {
            // Both handlers log the failure and rethrow it, so the operation still ends with the
            // original exception.
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Article manifest was not found %s", folio);
            throw e;
        } catch (FolioReaderException e) {
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Exception thrown while reading folio.");
            throw e;
        }
    }
}
