/*
 * Immutable holder for three int indexes, set once in the constructor.
 */
package com.netease.bima.ui.search;

public class IndexTriple {
    public final int first;
    public final int second;
    public final int third;

    public IndexTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
