/*
 * Marker type combining BaseEntry with Matchable text matching for contacts.
 */
package com.netease.bima.core.model;

public interface ContactBase extends BaseEntry, Matchable {

}
