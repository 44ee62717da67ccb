/*
 * Marker subtype of ContactBase; ModelFactory.sessionItems returns lists of it.
 */
package com.netease.bima.core.model;

public interface ItemBase extends ContactBase {

}
