package au.edu.telsavan.anureporter.model.vo;

import au.edu.telsavan.anureporter.foliomodel.WebviewOverlay;

import java.util.List;

/** An article as a manifest describes it; null fields are not given. */
public class ArticleDescriptor {
    public String id;
    public String title;
    public String folder;
    public String orientation;
    public String page;
    public List<WebviewOverlay> overlays;
}
