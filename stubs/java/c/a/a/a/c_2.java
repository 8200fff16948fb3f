// Stand-in for the sectioned RecyclerView library's adapter: each section's header, then its items.
// Written from MoreAdapter's and BaseMoreFragment's calls only.
package c.a.a.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class c_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<d_2> sections = new ArrayList<>();

    public void a() {
        sections.clear();
    }

    public void a(d_2 section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (d_2 section : sections) {
            count += 1 + section.a();
        }
        return count;
    }

    /** The layout to inflate, so holders of a changed layout are not reused. */
    @Override
    public int getItemViewType(int position) {
        for (d_2 section : sections) {
            if (position == 0) {
                return section.params.headerLayout;
            }
            if (position <= section.a()) {
                return section.params.itemLayout;
            }
            position -= 1 + section.a();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        for (d_2 section : sections) {
            if (section.params.headerLayout == layout) {
                return section.d(view);
            }
            if (section.params.itemLayout == layout) {
                return section.e(view);
            }
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (d_2 section : sections) {
            if (position == 0) {
                section.d(holder);
                return;
            }
            if (position <= section.a()) {
                section.b(holder, position - 1);
                return;
            }
            position -= 1 + section.a();
        }
    }
}
