package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.purchasing.Receipt;

/** Sends a store receipt for a folio to the entitlement server. */
public class RegisterReceipt extends Operation<Void> {
    private final Folio _folio;
    private final Receipt _receipt;

    public RegisterReceipt(Folio folio, Receipt receipt) {
        super(false);
        _folio = folio;
        _receipt = receipt;
        setOwner(folio);
    }

    @Override
    protected void doWork() throws Throwable {
        throw new UnsupportedOperationException("receipt registration is not written yet");
    }
}
