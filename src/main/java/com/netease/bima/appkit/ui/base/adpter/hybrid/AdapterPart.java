package com.netease.bima.appkit.ui.base.adpter.hybrid;

import com.netease.bima.appkit.ui.base.adpter.AdapterParts;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;

/**
 * Base class of the HybridAdapter parts (HybridAdapter.AdapterPart, under the name the parts
 * extend).
 */
public abstract class AdapterPart<T> extends AdapterParts.AdapterPart<T> {

    public AdapterPart() {
    }

    public AdapterPart(ItemClickListener2 clickListener) {
        super(clickListener);
    }
}
