/*
 * Backs a list of an article's enrichments, one row per ContentItem, and uses the content item id
 * as each row's id. Rows are recycled through view binding, and each item's content type picks its
 * icon.
 */
package com.ixtazo.twipe_sdk.internal.adapter.enrichment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.databinding.LayoutEnrichmentRowBinding;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentItem;

import java.util.List;

/**
 * The rows of the enrichment chooser: each enrichment of an article with the icon of its type and
 * its title, or its address when it has none.
 */
public class EnrichmentsAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ContentItem> enrichments;

    public EnrichmentsAdapter(Activity activity, List<ContentItem> enrichments) {
        this.activity = activity;
        this.enrichments = enrichments;
    }

    @Override
    public int getCount() {
        return enrichments.size();
    }

    @Override
    public ContentItem getItem(int position) {
        return enrichments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getContentItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound instead of inflated again. Both of its views are set below, so
        // nothing from the row's previous item survives.
        LayoutEnrichmentRowBinding row = convertView == null
                ? LayoutEnrichmentRowBinding.inflate(activity.getLayoutInflater(), parent, false) : LayoutEnrichmentRowBinding.bind(convertView);
        ContentItem enrichment = getItem(position);
        String type = enrichment.getContentType();
        // Matching ignores case. "video/url" gives the video icon, "ad/url" the link icon, and any
        // other type, null included, the image icon.
        row.imgEnrichmentIcon.setImageResource("video/url".equalsIgnoreCase(type) ? R.drawable.enrichment_video
                : "ad/url".equalsIgnoreCase(type) ? R.drawable.enrichment_link : R.drawable.enrichment_image);
        // A null title falls back to the item's URL.
        row.txtEnrichment.setText(enrichment.getTitle() != null ? enrichment.getTitle() : enrichment.getContentItemUrl());
        return row.getRoot();
    }
}
