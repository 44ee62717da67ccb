/*
 * Holds the inputs of one contact query: a text query and a result limit, both fixed at
 * construction, plus contact, team and group lists that start empty and stay mutable for the
 * caller to fill.
 */
package com.netease.bima.core.contact;

import android.util.Pair;

import im.yixin.text.TextQuery;

import java.util.ArrayList;
import java.util.List;

public final class ContactQueryParams {

  public final List<String> contacts;
  public final List<String> teams;

  public final List<Pair<String, List<String>>> groups;

  public final TextQuery query;

  public final int limit;

  public ContactQueryParams(TextQuery query, int limit) {
    this.contacts = new ArrayList<>();
    this.teams = new ArrayList<>();
    this.groups = new ArrayList<>();
    this.query = query;
    this.limit = limit;
  }
}
