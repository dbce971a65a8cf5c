/*
 * Builds a URL-encoded form from the folio's product id and every entry of the receipt's data
 * bundle, posts it to the entitlement server, and checks the answer element. It is owned by the
 * folio but is not state-changing. On success it updates only the folio's entitlement type, under
 * the operation's key, and saves the folio.
 */
package au.edu.telsavan.anureporter.library.operation;

import android.os.Bundle;

import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.ViewerException.ErrorCode;
import au.edu.telsavan.anureporter.auth.ServerRequest;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.FolioDescriptor;
import au.edu.telsavan.anureporter.net.HttpUrlConnectionFactory;
import au.edu.telsavan.anureporter.purchasing.Receipt;
import au.edu.telsavan.anureporter.utils.NetworkUtils;

import org.w3c.dom.Element;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.inject.Inject;

/**
 * Sends a store receipt for a folio to the entitlement server (POST /receipt, the receipt's data
 * as form fields). Only the server's grant, an entitlement element with its type, entitles the
 * folio; a refused receipt fails RECEIPT_REJECTED, any other answer SERVER_ERROR.
 */
public class RegisterReceipt extends Operation<Void> {
    @Inject HttpUrlConnectionFactory _connectionFactory;
    @Inject NetworkUtils _networkUtils;
    @Inject SettingsService _settingsService;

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
        if (!_networkUtils.isOnline())
            throw new ViewerException(ErrorCode.NETWORK_UNAVAILABLE, "Can't register a receipt while offline");
        // productId always comes first. Bundle values go through String.valueOf, so key "token"
        // with value 42 adds "&token=42", and a null value is sent as "null".
        StringBuilder form = new StringBuilder("productId=").append(ServerRequest.encode(_folio.getProductId()));
        Bundle data = _receipt.getData();
        for (String key : data.keySet())
            form.append('&').append(ServerRequest.encode(key)).append('=').append(ServerRequest.encode(String.valueOf(data.get(key))));
        Element answer;
        try {
            answer = ServerRequest.send(_connectionFactory, _settingsService.getString(SettingsService.ENTITLEMENT_SERVER_URL) + "/receipt", form.toString());
        } catch (ServerRequest.StatusException e) {
            // HTTP 402 Payment Required is the only status treated as a refused receipt; every
            // other error status becomes SERVER_ERROR.
            if (e.getStatus() == HttpURLConnection.HTTP_PAYMENT_REQUIRED)
                throw new ViewerException(ErrorCode.RECEIPT_REJECTED, "Receipt refused for " + _folio.getProductId(), e);
            throw new ViewerException(ErrorCode.SERVER_ERROR, "Receipt registration failed", e);
        } catch (IOException e) {
            throw new ViewerException(ErrorCode.SERVER_ERROR, "Receipt registration failed", e);
        }
        // A successful response is not enough: the answer must be an entitlement element with a
        // non-empty type, otherwise SERVER_ERROR and the folio stays as it was.
        if (!answer.getTagName().equals("entitlement") || answer.getAttribute("type").isEmpty())
            throw new ViewerException(ErrorCode.SERVER_ERROR, "The receipt answer <" + answer.getTagName() + "> grants nothing");
        FolioDescriptor fd = new FolioDescriptor();
        fd.id = _folio.getId();
        fd.entitlementType = answer.getAttribute("type");
        // The descriptor carries only the id and the type, and the folio is saved only when
        // updateWith reports a change.
        if (_folio.updateWith(_key, fd))
            _folio.persist();
    }
}
