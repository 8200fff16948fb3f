/*
 * Shows a list of other apps, fetched from a remote service and kept locally, inside the base
 * fragment's sectioned list. onCreate reads display resources and the theme from the arguments
 * that Builder writes. initViews then either starts a network fetch when the stored preference
 * data is empty or builds the list at once. loadData enqueues an asynchronous request whose
 * callback stores the response and calls updateList. updateList reloads from MoreAppsCache, drops
 * this app's own package, and replaces the adapter's single section with a fresh MoreAdapter. The
 * inherited loading flag stops a second request from starting while one is in flight.
 */
package toolimage.editor.ui.widget.more;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import promo.apps.R;
import promo.apps.data.remote.client.ApiClient;
import promo.apps.data.remote.helper.MoreAppsCache;
import promo.apps.data.remote.helper.RequestHelper;
import promo.apps.data.remote.model.MoreAppsResponse;
import promo.apps.util.ApiConstants;
import promo.apps.util.AppPreferences;
import promo.apps.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import toolimage.editor.data.model.DudeModel;
import toolimage.editor.data.model.MoreAppsModel;
import toolimage.editor.ui.widget.more.adapter.MoreAdapter;

public class MoreFragment extends BaseMoreFragment {
    protected LinearLayoutManager layoutManager;
    private AppPreferences prefs;
    private List<DudeModel> items;
    private MoreAdapter moreAdapter;

    /**
     * Rebuilds the whole list from MoreAppsCache on every call, so it always shows the current
     * cache. items must already exist, which initViews ensures before it calls this method.
     */
    private void updateList() throws Exception {
        MoreAppsModel moreAppModel = MoreAppsCache.load(getContext());
        items.clear();
        adapter.removeAllSections();

        if(moreAppModel != null && moreAppModel.getApps() != null && moreAppModel.getApps().size() > 0) {
            showLoading();

            String packageName = AppUtils.getPackageName(getContext());
            for (DudeModel item : moreAppModel.getApps()) {
                // Only the entry whose package name is ours is dropped.
                if (!packageName.equals(item.getPackageName())) {
                    items.add(item);
                }
            }

            // A new section is made each time, so the small-screen check that picks the header
            // layout is run again. The section holds this same items list.
            moreAdapter = new MoreAdapter(getContext(), AppUtils.isSmallScreen(getResources()), items, itemId, defaultIcon, adsPlace);
            adapter.addSection(moreAdapter);
        }else{
            // A missing or empty cache shows a message instead of a section; the old section was
            // already removed above.
            showMessage(getString(R.string.empty_list));
        }

        adapter.notifyDataSetChanged();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilding on a configuration change lets the header layout follow the new screen size
        // check.
        super.onConfigurationChanged(newConfig);
        try {
            updateList();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must be set here, because initViews reads it when onCreateView runs later.
        prefs = AppPreferences.getInstance(getActivity());
        Bundle args = getArguments();
        // Builder always sets arguments, so the else branch applies only to a fragment created
        // without Builder. Bundle.getInt returns the given default for any key that Builder left
        // out.
        if(args != null){
            adsPlace = args.getInt("KEY_ADS_PLACE", R.drawable.bg_ads_place_holder);
            itemId = args.getInt("KEY_ITEM_ID", R.layout.item_recomment_more);
            defaultIcon = args.getInt("KEY_DEFAULT_ICON", R.drawable.ic_placeholding);
            darkTheme = args.getBoolean("KEY_THEME");
        }else{
            adsPlace = R.drawable.bg_ads_place_holder;
            itemId = R.layout.item_recomment_more;
            defaultIcon = R.drawable.ic_placeholding;
            darkTheme = false;
        }
    }

    @Override
    protected void initViews(View view) {
        // super.initViews must run first because it assigns recyclerView and refreshLayout, which
        // are used below.
        super.initViews(view);
        items = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // With no stored data, a GETNEW fetch starts. Otherwise swipe refresh is enabled right
        // away and the list is built from the cache.
        if(prefs.getMoreAppsData().isEmpty()){
            try {
                loadData(LoadMode.GETNEW);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);

            try {
                updateList();
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    @Override
    protected void loadData(LoadMode mode) throws Exception {
        // While a request is in flight, further calls return without doing anything; both
        // callbacks clear the flag.
        if(!loading) {
            loading = true;
            // GETNEW hides the loading widget and keeps swipe disabled, while REFRESH shows the
            // widget and starts the swipe spinner.
            if (mode == LoadMode.GETNEW) {
                hideLoading();
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshing(false);
            } else {
                showLoading();
                refreshLayout.setRefreshing(true);
            }

            // Before encoding, the last argument is the current time in whole seconds as a decimal
            // string; for example, 123456789 ms becomes "123456".
            Call<MoreAppsResponse> call = ApiClient
                    .getInstance()
                    .getService()
                    .getMoreApps(ApiConstants.APP_KEY,
                            RequestHelper
                                    .getClientInfo(getActivity()),
                            AppUtils.encode(System.currentTimeMillis() / 1000 + ""));

            call.enqueue(new Callback<MoreAppsResponse>() {
                @Override
                public void onResponse(Call<MoreAppsResponse> call, Response<MoreAppsResponse> response) {
                    // The busy flag is cleared and swipe re-enabled before anything that can
                    // throw, so a later refresh is still possible.
                    loading = false;
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(false);
                    showLoading();

                    if (response != null && response.body() != null) {
                        try {
                            MoreAppsResponse news = response.body();
                            // Any exception while saving or rebuilding is caught below and shown
                            // through the error view.
                            AppPreferences.getInstance(getContext()).saveMoreAppsData(news.getData());
                            updateList();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showError();
                        }
                    } else {
                        showError();
                    }
                }

                @Override
                public void onFailure(Call<MoreAppsResponse> call, Throwable t) {
                    loading = false;
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(false);

                    showLoading();

                    // A failed fetch leaves an already shown list in place and shows the error
                    // only when there is nothing to display.
                    if (items.isEmpty()) {
                        showError();
                    }
                }
            });
        }
    }

    /**
     * Only the default icon can be set. adsPlace and itemId stay -1, so build leaves out their
     * keys and onCreate falls back to its defaults, and the theme is always stored as false.
     */
    public static class Builder{
        private int adsPlace = -1;
        private int itemId = -1;
        private int defaultIcon = -1;
        private boolean darkTheme = false;

        public Builder setDefaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
            return this;
        }
        public MoreFragment build(){
            MoreFragment fragment = new MoreFragment();
            Bundle args = new Bundle();
            // -1 marks an unset value, and its key is left out of the bundle.
            if(adsPlace != -1) {
                args.putInt("KEY_ADS_PLACE", adsPlace);
            }
            if(itemId != -1) {
                args.putInt("KEY_ITEM_ID", itemId);
            }
            if(defaultIcon != -1) {
                args.putInt("KEY_DEFAULT_ICON", defaultIcon);
            }
            args.putBoolean("KEY_THEME", darkTheme);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
