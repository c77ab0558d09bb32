package com.calravo.purchase.brand;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calravo.purchase.app.model.Brand;

import java.util.List;

/**
 * Flat brand list without sections, used when the response has no module info. The item id is
 * the brand's index in the list, as BrandPresenter.onItemClick reads it.
 */
public class SimpleBrandAdapter extends BaseAdapter {
	private BrandItemBinder itemRenderer;
	private List<Brand> brands;

	public SimpleBrandAdapter(Activity activity, List<Brand> brandList) {
		this.brands = brandList;
		itemRenderer = new BrandItemBinder(activity);
	}

	@Override
	public int getCount() {
		return brands == null ? 0 : brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return itemRenderer.getView(brands.get(position), convertView, position == getCount() - 1);
	}
}
