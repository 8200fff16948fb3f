// Stand-in for the sectioned RecyclerView library's section parameters (item and header layouts),
// written from MoreAdapter's calls only.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionParameters {
    final int itemLayout;
    /**
     * Unset, this stays 0 here; the library keeps null and then gives the section no header.
     */
    final int headerLayout;

    private SectionParameters(Builder builder) {
        itemLayout = builder.itemLayout;
        headerLayout = builder.headerLayout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int itemLayout;
        private int headerLayout;

        public Builder itemResourceId(int itemLayout) {
            this.itemLayout = itemLayout;
            return this;
        }

        public Builder headerResourceId(int headerLayout) {
            this.headerLayout = headerLayout;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
