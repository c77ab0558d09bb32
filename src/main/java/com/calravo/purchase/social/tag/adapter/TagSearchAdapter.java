/*
 * Lists FeedTagModel items as item_tag_search rows and sets each row's tag_name view to the tag's
 * display name. The layout array passed to the constructor is not used; the layout is fixed.
 */
package com.calravo.purchase.social.tag.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.FeedTagModel;

import java.util.List;

/**
 * 标签搜索Adapter
 */
public class TagSearchAdapter extends ItemLoadingHelper<FeedTagModel> {
	
	

	public TagSearchAdapter(@NonNull Context context, @NonNull List<FeedTagModel> dataSource, int[] itemLayoutResIds ) {
	        super(context, dataSource, new int[] { R.layout.item_tag_search });
	    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {        
       final FeedTagModel feedTag = getData(position);
       holder.setText(R.id.tag_name, feedTag.getDisplayName());
    }
}
