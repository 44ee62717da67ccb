package com.netease.bima.appkit.ui.base.adpter;

/**
 * Holder of the name AdapterParts.AdapterPart, under which some lists build their part arrays; it
 * is HybridAdapter's part.
 */
public final class AdapterParts {

    private AdapterParts() {
    }

    public abstract static class AdapterPart<T> extends HybridAdapter.AdapterPart<T> {

        public AdapterPart() {
        }

        public AdapterPart(ItemClickListener2 clickListener) {
            super(clickListener);
        }
    }
}
