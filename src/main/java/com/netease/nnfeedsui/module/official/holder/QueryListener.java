/*
 * Receives each change of the search text. The boolean it returns becomes SearchViewHolder's
 * onQueryTextChange result.
 */
package com.netease.nnfeedsui.module.official.holder;

public interface QueryListener {
    boolean onQueryChange(String str);
}
