/*
 * Search session built around an address-book row, linked to a contact entry or a contact item.
 */
package com.netease.bima.core.model;

import com.netease.bima.core.db.entity.AddrBook;

public interface Session extends Matchable {

    boolean isActive();

    AddrBook getAddrBook();

    ContactEntry getContact();

    ContactItem getContactItem();
}
