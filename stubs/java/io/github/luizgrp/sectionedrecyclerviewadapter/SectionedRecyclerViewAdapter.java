// Stand-in for the sectioned RecyclerView library's adapter: each section's header, then its items.
// Written from MoreAdapter's and BaseMoreFragment's calls only.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Section> sections = new ArrayList<>();

    public void removeAllSections() {
        sections.clear();
    }

    public void addSection(Section section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            // Every section counts a header here, where the library counts one only for sections
            // that have a header and are visible.
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    /** The layout to inflate, so holders of a changed layout are not reused. */
    @Override
    public int getItemViewType(int position) {
        for (Section section : sections) {
            if (position == 0) {
                return section.params.headerLayout;
            }
            if (position <= section.getContentItemsTotal()) {
                return section.params.itemLayout;
            }
            position -= 1 + section.getContentItemsTotal();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // The library gives each section its own view types; here the first section using this
        // layout makes the holder.
        for (Section section : sections) {
            if (section.params.headerLayout == layout) {
                return section.getHeaderViewHolder(view);
            }
            if (section.params.itemLayout == layout) {
                return section.getItemViewHolder(view);
            }
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections) {
            if (position == 0) {
                section.onBindHeaderViewHolder(holder);
                return;
            }
            if (position <= section.getContentItemsTotal()) {
                section.onBindItemViewHolder(holder, position - 1);
                return;
            }
            position -= 1 + section.getContentItemsTotal();
        }
    }
}
