/*
 * Base fragment for a pull-to-refresh list screen. onCreateView inflates a dark or light layout
 * depending on darkTheme, then initViews wires up the loading widget, a RecyclerView backed by a
 * sectioned adapter, and the swipe layout. Both the widget's retry click and a swipe call
 * loadData, which here only throws, so a subclass must override it. A subclass must also set
 * darkTheme and the resource-id fields before the view is created. The show and hide helpers give
 * subclasses one null-guarded way to drive the loading widget.
 */
package toolimage.editor.ui.widget.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import promo.apps.R;
import toolimage.editor.ui.widget.LoadingWidget;

public class BaseMoreFragment extends Fragment {
    /**
     * This class never reads the flag; MoreFragment uses it to skip a new request while one is
     * still running.
     */
    protected boolean loading = false;
    protected boolean darkTheme = false;
    protected int adsPlace;
    protected int defaultIcon;
    protected int itemId;
    protected SectionedRecyclerViewAdapter adapter;
    protected LoadingWidget loadingWidget;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * GETNEW comes from the retry click and REFRESH from a swipe; the subclass decides how each
     * one sets the widgets.
     */
    protected enum LoadMode{
        GETNEW, REFRESH
    }

    protected void initViews(View view){
        loadingWidget = view.findViewById(R.id.myLoadingWidget);
        loadingWidget.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    loadData(LoadMode.GETNEW);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView = view.findViewById(R.id.recycleview);
        refreshLayout = view.findViewById(R.id.swipe_container);

        adapter = new SectionedRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        showLoading();

        // Swipe starts disabled, so the user cannot pull to refresh until a subclass enables it
        // after showing data or finishing a load.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);

        // If loadData throws before a request starts, the spinner would keep turning, so it is
        // stopped here and the error view is shown.
        refreshLayout.setOnRefreshListener(() -> {
            try {
                loadData(LoadMode.REFRESH);
            } catch (Exception e) {
                e.printStackTrace();
                refreshLayout.setRefreshing(false);
                showError();
            }
        });
    }
    /**
     * These helpers do nothing until initViews has assigned loadingWidget, so they can be called
     * before the view exists.
     */
    protected void showLoading() {
        if(loadingWidget != null){
            loadingWidget.showLoading();
        }
    }
    protected void hideLoading() {
        if(loadingWidget != null){
            loadingWidget.hideLoading();
        }
    }
    protected void showError(){
        if(loadingWidget != null){
            loadingWidget.showError();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if(darkTheme) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_find_more_app_dark, container, false);
        }else {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_find_more_app_light, container, false);
        }

        initViews(v);

        return v;
    }
    protected void showMessage(String message){
        if(loadingWidget != null){
            loadingWidget.showMessage(message);
        }
    }
    protected void loadData(LoadMode mode) throws Exception {
        // Subclasses provide the loading.
        throw new NullPointerException();
    }
}
