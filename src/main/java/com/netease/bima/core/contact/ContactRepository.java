/*
 * Contact lookup in two steps: query produces query parameters, and load resolves them into
 * ContactData, both through LiveData.
 */
package com.netease.bima.core.contact;

import android.arch.lifecycle.LiveData;

import im.yixin.text.TextQuery;

public interface ContactRepository {

  LiveData<ContactQueryParams> query(Boolean needFriend, int limit, TextQuery query);


  LiveData<ContactData> load(ContactQueryParams args);

}
