package au.edu.telsavan.anureporter.folioview.toc;

import android.content.Context;
import android.widget.ArrayAdapter;

import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.Folio;

/** The folio's article titles (the id for an article without one), in article order. */
public class TocListAdapter extends ArrayAdapter<String> {
    public TocListAdapter(Context context, Folio folio) {
        super(context, android.R.layout.simple_list_item_1);
        for (Article article : folio.getArticles())
            add(article.getTitle() != null ? article.getTitle() : article.getId());
    }
}
