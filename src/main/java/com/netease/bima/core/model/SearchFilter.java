/*
 * Filter settings assembled through Builder. The private constructor leaves build as the only way
 * to create one, but the fields are public and stay writable afterwards.
 */
package com.netease.bima.core.model;

public class SearchFilter {

    public int kind;
    public int mode;
    public boolean enabled;

    private SearchFilter(int kind, int mode, boolean enabled) {
        this.kind = kind;
        this.mode = mode;
        this.enabled = enabled;
    }

    public static final class Builder {

        /**
         * Defaults are kind 0, mode 0 and enabled false for any setter that is not called.
         */
        private int kind;
        private int mode;
        private boolean enabled;

        public static Builder builder() {
            return new Builder();
        }

        public Builder withKind(int kind) {
            this.kind = kind;
            return this;
        }

        /**
         * The builder only ever sets mode to 0 or 1. A builder that never sets it also yields 0,
         * the same as calling withModeOff.
         */
        public Builder withModeOff() {
            this.mode = 0;
            return this;
        }

        public Builder withModeOn() {
            this.mode = 1;
            return this;
        }

        public Builder withEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SearchFilter build() {
            return new SearchFilter(kind, mode, enabled);
        }
    }
}
