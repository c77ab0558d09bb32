/*
 * Presents a flat list of brands as groups of an expandable list. The first group holds the brands
 * before the first one with status 5, and the second holds that brand and all after it.
 * updateSections turns the list into section sizes. Each group/child lookup maps back to a flat
 * index by summing the sizes of earlier groups. Header titles are indexed by group position, and
 * item views come from one shared BrandItemBinder.
 */
package com.calravo.purchase.brand;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.home.newlist.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BrandListAdapter extends BaseListAdapter {
	// no need to recreate item renderer for each convertView
	private BrandItemBinder itemRenderer;
	/**
	 * Holds zero, one or two entries, one per non-empty section. It is recomputed in the
	 * constructor and on each notifyDataSetChanged.
	 */
	private ArrayList<Integer> sectionSizes = new ArrayList<Integer>();
	private Activity activity;
	private List<Brand> brands;
	private ArrayList<String> headerTitles;

	public BrandListAdapter(Activity activity, List<Brand> brandList, ArrayList<String> titles) {
		this.activity = activity;
		this.brands = brandList;
		this.headerTitles = titles;
		itemRenderer = new BrandItemBinder(activity);
		updateSections();

	}

	@Override
	public void notifyDataSetChanged() {
		// Sections are recomputed before the base notification, so group and child counts match
		// the current brand list when views ask for them.
		updateSections();
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are flat list indexes. For example, with sizes [3, 4], group 1 child 2 gives 3
		// + 2 = 5.
		int rStartPos = 0;
		for (int i = 0; i < groupPosition; i++) {
			rStartPos += sectionSizes.get(i);
		}
		return rStartPos + childPosition;
	}
	
	// first section: brands before the first one with status 5; second section: the rest
	private void updateSections() {
		// With no header titles the method returns before clearing, so any earlier section sizes
		// stay as they were.
		if (headerTitles == null ||headerTitles.size() == 0) {
			return;
		}
		sectionSizes.clear();
		
		int size = brands.size();
		int endSec1 = -1;
		for (int i = 0; i < size; i++) {
			if (brands.get(i).getStatus() == 5) {
				endSec1 = i;
				break;
			}
		}
		// Example: with 6 brands and the first status 5 at index 2, the sizes are 2 and 4. With no
		// status 5, all 6 brands form one section. Status 5 at index 0 also gives a single section
		// of 6, because the empty first section is not added.
		int secLen1 = endSec1 == -1 ? size : endSec1;
		int secLen2 = endSec1 == -1 ? -1 : size - endSec1;

		if (secLen1 > 0) {
			sectionSizes.add(secLen1);
		}
		if (secLen2 > 0) {
			sectionSizes.add(secLen2);
		}
	}

	@Override
	public int getGroupCount() {
		return sectionSizes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group positions past the last section report -1 instead of throwing.
		return groupPosition < sectionSizes.size() ? sectionSizes
				.get(groupPosition) : -1;
	}

	private int getAdjustedPosition(int groupPosition, int childPosition) {
		int rStartPos = 0;
		// Unlike getChildId, this loop also stops at the last known section. A group past the end
		// is therefore offset by the total of all sizes.
		for (int i = 0; i < groupPosition && i < sectionSizes.size(); i++) {
			rStartPos += sectionSizes.get(i);
		}
		return rStartPos + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			View convertView, ViewGroup parent) {
		int adjPos = getAdjustedPosition(groupPosition, childPosition);
		// A flat index past the end of the list passes a null brand to the binder.
		Brand item = adjPos < brands.size() ? brands.get(adjPos): null;
		
		// The last-item flag is true only when the in-group childPosition equals getCount() - 1 as
		// reported by the base adapter.
		return itemRenderer.getView(item, convertView,childPosition == getCount()-1 );    
	}

	@Override
	public View getGroupView(int groupPosition,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Header views are inflated once and then recycled. A null or empty title leaves the
			// recycled view's earlier text in place.
			convertView = View.inflate(activity,R.layout.brand_update_header, null);
		} 

		TextView title_tv = (TextView) convertView.findViewById(R.id.brand_update);
		String text = headerTitles.get(groupPosition);
		if(!TextUtils.isEmpty(text)){
			title_tv.setText(text);
		}
		return convertView;
	}
}
