package au.edu.telsavan.anureporter.model.vo;

import java.util.Date;
import java.util.List;

/** A folio as the catalog, a manifest or an entitlement describes it; null fields are not given. */
public class FolioDescriptor {
    public String id;
    public String productId;
    public String magazineTitle;
    public String folioNumber;
    public Date date;
    public String description;
    public Boolean free;
    public String price;
    public Integer version;
    public String subpath;
    public Long downloadSize;
    public String orientation;
    public Boolean isRightBinding;
    public String entitlementType;
    public String subscriberId;
    public String subscriberType;
    public Integer landscapePreviewVersion;
    public Integer portraitPreviewVersion;
    public List<ArticleDescriptor> articles;
}
