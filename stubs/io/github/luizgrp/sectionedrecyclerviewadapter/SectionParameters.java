/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters of
 * SectionedRecyclerViewAdapter (1.2-style API; the library is not served by the Maven registry
 * here): the layouts a section inflates for its items and, optionally, its header.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {

    public final Integer itemResourceId;
    public final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;

        private Builder() {
        }

        public Builder itemResourceId(int resourceId) {
            this.itemResourceId = resourceId;
            return this;
        }

        public Builder headerResourceId(int resourceId) {
            this.headerResourceId = resourceId;
            return this;
        }

        public SectionParameters build() {
            if (itemResourceId == null)
                throw new IllegalStateException("itemResourceId is required");
            return new SectionParameters(this);
        }
    }
}
