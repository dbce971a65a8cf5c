package au.edu.telsavan.anureporter.entitlement;

/** One product the signed-in user is entitled to. */
public class Entitlement {
    public String productId;
    public String type;
    public String subscriberId;
    public String subscriberType;
}
