/*
 * Parses the decoded Result once at construction with ResultParser and answers every query from
 * that single ParsedResult. The type checks are instanceof tests, and getUri and getAddressBook
 * return null for any other type. The QR check reads the raw barcode format instead.
 */
package im.yixin.barcode.impl;

import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;

import im.yixin.barcode.BarcodeResult;

/**
 * A decoded code: its text, and what the text is (a link or a contact card).
 */
class BarcodeResultImpl implements BarcodeResult {
    private final Result result;
    /**
     * Set once in the constructor, so the parse runs once per result however many getters are
     * called.
     */
    private final ParsedResult parsed;

    BarcodeResultImpl(Result result) {
        this.result = result;
        this.parsed = ResultParser.parseResult(result);
    }

    @Override
    public String getText() {
        return result.getText();
    }

    /** Names, phone numbers, emails, addresses and organisation of a contact card; null otherwise. */
    @Override
    public Bundle getAddressBook() {
        if (!(parsed instanceof AddressBookParsedResult)) {
            return null;
        }
        AddressBookParsedResult card = (AddressBookParsedResult) parsed;
        // Any array may be null when the card lacks that field; the Bundle then stores null under
        // that key.
        Bundle bundle = new Bundle();
        bundle.putStringArray("names", card.getNames());
        bundle.putStringArray("phones", card.getPhoneNumbers());
        bundle.putStringArray("emails", card.getEmails());
        bundle.putStringArray("addresses", card.getAddresses());
        bundle.putString("org", card.getOrg());
        bundle.putString("title", card.getTitle());
        return bundle;
    }

    @Override
    public String getUri() {
        return parsed instanceof URIParsedResult ? ((URIParsedResult) parsed).getURI() : null;
    }

    @Override
    public boolean isUri() {
        return parsed instanceof URIParsedResult;
    }

    @Override
    public boolean isAddressBook() {
        return parsed instanceof AddressBookParsedResult;
    }

    @Override
    public boolean isQrCode() {
        // Depends on the symbology alone, so a Data Matrix holding a link counts as a URI but not
        // as a QR code.
        return result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
    }
}
