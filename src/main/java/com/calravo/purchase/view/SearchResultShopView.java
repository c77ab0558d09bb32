/*
 * Renders the first shop of a search-result group as a card with logo, name and follower count,
 * and opens that shop's template page when any part of the card is tapped. setData stores the shop
 * that onClick later reads, so taps before a successful setData do nothing.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.Shop;
import com.calravo.purchase.app.template.TemplateUtils;

public class SearchResultShopView extends RelativeLayout implements View.OnClickListener {
    private Shop shop;
    private RelativeLayout container;
    private CustomImageView logoView;
    private CustomTextView nameView;
    private CustomTextView collectionsView;
    private ImageView enterView;

    public SearchResultShopView(Context context) {
        super(context);
        initViews();
    }

    public SearchResultShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchResultShopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Gives the container and every child the same listener, so a tap reaches onClick whichever
     * view consumes it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_search_result_shop, this);
        container = (RelativeLayout) findViewById(R.id.container);
        logoView = (CustomImageView) findViewById(R.id.logo);
        nameView = (CustomTextView) findViewById(R.id.name);
        collectionsView = (CustomTextView) findViewById(R.id.collections);
        enterView = (ImageView) findViewById(R.id.enter);

        container.setOnClickListener(this);
        logoView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        collectionsView.setOnClickListener(this);
        enterView.setOnClickListener(this);
    }

    /**
     * Only the first shop in the list is shown. A null group or an empty shop list leaves the
     * previous shop, image and texts in place.
     */
    public void setData(Group group) {
        if (group != null && !CollectionUtils.isEmpty(group.getShopList())) {
            shop = group.getShopList().get(0);
            ImageLoader.getInstance().displayImage(logoView, shop.getImgUrl());
            nameView.setText(shop.getName());
            // The count is appended to a fixed label string, with no number formatting.
            collectionsView.setText("粉丝数量：" + shop.getCollections());
        }
    }

    @Override
    public void onClick(View v) {
        if (shop != null) {
            // Passes the shop's template, query and stat URL, with an empty string as the last
            // argument.
            TemplateUtils.startTemplate(getContext(), shop.getTemplate(), shop.getQuery(), shop.getStatUrl(), "");
        }
    }
}
