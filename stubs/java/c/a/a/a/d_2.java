// Stand-in for the sectioned RecyclerView library's section: a header, then a() items. Written from
// MoreAdapter's and BaseMoreFragment's calls only.
package c.a.a.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class d_2 {
    final b_2 params;

    public d_2(b_2 params) {
        this.params = params;
    }

    public abstract int a();

    /** Holder for an inflated header. */
    public abstract RecyclerView.ViewHolder d(View view);

    /** Holder for an inflated item. */
    public abstract RecyclerView.ViewHolder e(View view);

    /** Binds the header; a header without data needs nothing here. */
    public void d(RecyclerView.ViewHolder holder) {
    }

    public abstract void b(RecyclerView.ViewHolder holder, int position);
}
