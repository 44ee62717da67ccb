/*
 * Session item tied to the message index record that a search found.
 */
package com.netease.bima.core.model;

import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

public interface SearchResult extends SessionItem {

    MsgIndexRecord getRecord();
}
