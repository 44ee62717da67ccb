/*
 * Contract for items that test and highlight a TextQuery against their own text.
 */
package com.netease.bima.core.model;

import im.yixin.text.TextQuery;

import java.io.Serializable;

public interface Matchable extends Serializable {

    boolean matches(TextQuery query);

    TextQuery.Result highlight(TextQuery query);

    String getText();
}
