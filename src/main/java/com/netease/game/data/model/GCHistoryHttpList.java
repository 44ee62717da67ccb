/*
 * Paged list response that also carries a total invested amount.
 */
package com.netease.game.data.model;

public class GCHistoryHttpList<T> extends HttpList<T> {
    public double totalInvestAmount;
}
