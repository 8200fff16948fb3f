/*
 * Defines one section of the sectioned list: a header row that hosts a native ad, plus one item
 * row per entry of the shared list showing title, description, icon and rating. The constructor
 * picks the item layout, using itemId or a default when it is -1, and chooses one of two header
 * layouts from the adsBig flag. Tapping an item or its button fills placeholders in the entry's
 * link and opens it, flagging a UtilizeActivity host first. Binding the header reloads the ad,
 * throttled by lastAdTime.
 */
package toolimage.editor.ui.widget.more.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.Date;
import java.util.List;

import promo.apps.R;
import promo.apps.data.remote.helper.AdsHelper;
import promo.apps.util.AppUtils;

import toolimage.editor.data.model.DudeModel;
import toolimage.editor.ui.screen.owner.UtilizeActivity;
import toolimage.editor.ui.widget.medium.NativeAdsLayout;

public class MoreAdapter extends Section {
    /**
     * This is the same list object that MoreFragment fills, so getContentItemsTotal follows its
     * current size.
     */
    private List<DudeModel> items;
    private int placeholder;
    private Context context;
    private int adsPlace = -1;
    /**
     * Time in milliseconds of the last ad load; starting at 0 means the first header bind always
     * loads.
     */
    private long lastAdTime = 0;

    public MoreAdapter(Context context, boolean adsBig, List<DudeModel> items, int itemId, int defaultIcon, int adsPlace) {
        // adsBig set to true selects the small header layout and false selects the regular one;
        // MoreFragment passes its small-screen check here.
        super(SectionParameters.builder().itemResourceId(itemId == -1? R.layout.item_recomment_more : itemId).headerResourceId(adsBig? R.layout.item_more_header_small : R.layout.item_more_header).build());
        this.items = items;
        this.context = context;
        this.adsPlace = adsPlace;
        placeholder = defaultIcon;
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        // position is used directly as an index into items.
        if (items != null && items.size() > 0) {
            final DudeModel model = items.get(position);
            if (model != null) {
                vh.description.setText(model.getDescription());
                vh.title.setText(model.getTitle());
                // A null or empty URL skips the network and loads the fixed ic_placeholding
                // drawable, not the configured placeholder. Otherwise the configured placeholder
                // shows while loading and on error.
                if(model.getIconUrl() != null && !model.getIconUrl().equals("")) {
                    Picasso.get()
                            .load(model.getIconUrl())
                            .placeholder(placeholder)
                            .error(placeholder)
                            .into(vh.icon);
                }else{
                    Picasso.get()
                            .load(R.drawable.ic_placeholding)
                            .into(vh.icon);
                }

                vh.ratingBar.setRating(model.getRating());

                // Listeners are set on every bind, so a recycled row opens the entry it now shows
                // rather than an earlier one.
                vh.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAdLink(model);
                    }
                });
                vh.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAdLink(model);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new AdViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public int getContentItemsTotal() {
        return items.size();
    }

    private void openAdLink(DudeModel model){
        // String.replace changes every occurrence, so all {SOURCE} markers become "1" and all
        // {ADS_TYPE} markers become AdsHelper.ADS_TYPE.
        final String urlLink = model.getLink().replace("{SOURCE}", "1").replace("{ADS_TYPE}", AdsHelper.ADS_TYPE);
        // Only a UtilizeActivity host gets the flag; with any other context the link is simply
        // opened.
        if(context instanceof UtilizeActivity){
            ((UtilizeActivity) context).setOpeningLink(true);
        }
        AppUtils.openLink(context, urlLink);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        AdViewHolder adHolder = (AdViewHolder)holder;
        // Example: loads at 10000 ms, then a bind at 13000 ms is skipped because 3000 is under
        // 5000, and a bind at 15000 ms loads again.
        long time = new Date().getTime();
        // Reload the header ad at most every five seconds.
        if(time - lastAdTime >= 5000) {
            lastAdTime = time;
            adHolder.adView.loadAds(adsPlace);
        }
    }

    /**
     * Finds the row's views once by id, so binding can set them without searching again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout root;
        private TextView description;
        private TextView title;
        private ImageView icon;
        private RatingBar ratingBar;
        private Button actionButton;

        ItemViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            description = view.findViewById(R.id.description);
            title = view.findViewById(R.id.title);
            icon = view.findViewById(R.id.icon);
            ratingBar = view.findViewById(R.id.ratingBar);
            actionButton = view.findViewById(R.id.myButtonAction);
        }
    }

    /**
     * Looks up the native ad view in the header layout; onBindHeaderViewHolder loads ads for
     * adsPlace into it.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder{
        public NativeAdsLayout adView;
        public AdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.myNativeAdsLayout);
        }
    }
}
