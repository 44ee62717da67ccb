/*
 * Collects a name and phone numbers into a Bundle keyed by the contacts insert-intent extras,
 * ready to be attached to an intent. The setters chain, and getBundle returns the builder's own
 * Bundle.
 */
package com.netease.bima.util;

import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class ContactBuilder {
    /**
     * With the <= check, indexes 0, 1 and 2 pass. Up to three numbers therefore fill the primary,
     * secondary and tertiary slots, and later ones are dropped.
     */
    private static int MAX_PHONE_COUNT = 2;
    private Bundle bundle = new Bundle();
    private int phoneIndex;

    private ContactBuilder() {

    }

    public static ContactBuilder create() {
        return new ContactBuilder();
    }

    public ContactBuilder setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            bundle.putString(ContactsContract.Intents.Insert.NAME, name);
        }
        return this;
    }

    public ContactBuilder addPhone(String phone, int phoneType) {
        String key = null;
        String typeKey = null;
        // An empty number is ignored and does not use up a slot.
        if (!TextUtils.isEmpty(phone) && phoneIndex <= MAX_PHONE_COUNT) {
            switch (phoneIndex) {
                case 0:
                    key = ContactsContract.Intents.Insert.PHONE;
                    typeKey = ContactsContract.Intents.Insert.PHONE_TYPE;
                    break;
                case 1:
                    key = ContactsContract.Intents.Insert.SECONDARY_PHONE;
                    typeKey = ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE;
                    break;
                case 2:
                    key = ContactsContract.Intents.Insert.TERTIARY_PHONE;
                    typeKey = ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE;
                    break;
            }
            bundle.putString(key, phone);
            bundle.putInt(typeKey, phoneType);
            phoneIndex++;
        }
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

}
