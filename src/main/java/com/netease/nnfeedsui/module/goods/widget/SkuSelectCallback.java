package com.netease.nnfeedsui.module.goods.widget;

/**
 * Choice events of one spec row (NNGoodsSkuParamsLayout). The argument is the spec's name; on
 * select the row has already put the chosen value into the shared selection map.
 */
public interface SkuSelectCallback {
    void onDeselect(String name);

    void onSelect(String name);
}
