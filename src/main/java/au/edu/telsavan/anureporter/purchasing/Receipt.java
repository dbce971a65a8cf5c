package au.edu.telsavan.anureporter.purchasing;

import android.os.Bundle;

/** A store receipt for a folio, as the store hands it over. */
public class Receipt {
    private final Bundle _data;

    public Receipt(Bundle data) {
        _data = data;
    }

    public Bundle getData() {
        return _data;
    }
}
