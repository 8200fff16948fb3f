// Stand-in for the sectioned RecyclerView library's section: a header, then getContentItemsTotal() items. Written from
// MoreAdapter's and BaseMoreFragment's calls only.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    final SectionParameters params;

    public Section(SectionParameters params) {
        this.params = params;
    }

    public abstract int getContentItemsTotal();

    /** Holder for an inflated header. */
    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    /** Holder for an inflated item. */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Binds the header; a header without data needs nothing here. */
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
