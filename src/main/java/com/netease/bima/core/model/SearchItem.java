/*
 * Marker subtype of SessionItem; ModelFactory.recentItems builds lists of it.
 */
package com.netease.bima.core.model;

public interface SearchItem extends SessionItem {

}
