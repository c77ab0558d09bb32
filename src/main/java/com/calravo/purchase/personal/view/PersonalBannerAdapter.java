/*
 * Adapter for the personal-center banner grid. It owns an internal list that setBanners replaces
 * and addBanners extends, and both notify the view. getView reuses recycled rows through a
 * ViewHolder stored as the view tag, and bindView fills the title, chooses an icon source and
 * toggles the tip dot. getItem returns null and getItemId returns 0, so callers read banners
 * through getBanners.
 */
package com.calravo.purchase.personal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.PersonalBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的 banner 适配器
 */
public class PersonalBannerAdapter extends BaseAdapter {

	/**
	 * banner 数据
	 */
	private List<PersonalBanner> banners;
	/**
	 * Only the Context constructor sets this, yet getView and bindView use it to inflate rows and
	 * load drawables; the no-arg constructor leaves it null.
	 */
	private Context context;

	public PersonalBannerAdapter() {
		banners = new ArrayList<>();
	}

	public PersonalBannerAdapter(Context context){
		this.context = context;
		banners = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers such as PersonalBannerGridView read banners through getBanners, since this
		// returns null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			// Inflated without a parent; the holder is stored in the tag so recycled views skip
			// the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_banner_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}

	private void bindView(ViewHolder holder, int position){
		// Out-of-range or empty cases leave the recycled row showing its previous content.
		if (!CollectionUtils.isEmpty(banners) && position < banners.size()) {
			PersonalBanner pb = banners.get(position);
			if (pb != null){
				holder.getTitleView().setText(pb.getTitle());
				// Icon order: a URL is loaded by ImageLoader; without a URL, a local resource of 0
				// shows the default icon, otherwise the downloaded drawable is used if present,
				// else the local resource.
				if (StringUtils.isEmpty(pb.getImgUrl())) {
					if (pb.getLocalImgResource() == 0){
						holder.getIconView().setImageDrawable(context.getResources().getDrawable(R.drawable.icon));
					}else {
						holder.getIconView().setImageDrawable(
								pb.getDownLoadedDrawable() == null ? context.getResources().getDrawable(pb.getLocalImgResource()) : pb.getDownLoadedDrawable());
					}
				} else {
					ImageLoader.getInstance().displayImage(holder.getIconView(), pb.getImgUrl());
				}
				//小红点的显示
				WidgetUtils.setInvisible(holder.tipView, !pb.isShowTip());
			}
		}
	}

	public void setBanners(List<PersonalBanner> data){
		if (banners != null){
			// The elements are copied into the internal list; ArrayList.addAll throws
			// NullPointerException if data is null.
			banners.clear();
			banners.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void addBanners(List<PersonalBanner> data){
		// Appends without removing duplicates.
		banners.addAll(data);
		notifyDataSetChanged();
	}

	public List<PersonalBanner> getBanners() {
		// Returns the internal list itself; changes made through it show only after
		// notifyDataSetChanged.
		return banners;
	}

	/**
	 * Caches the row's child views; the adapter reads tipView directly because there is no getter.
	 */
	public class ViewHolder {

		private View rootView;

		private CustomImageView iconView;

		private CustomTextView titleView;

		private ImageView tipView;

		public ViewHolder(View root) {
			rootView = root;
			iconView = (CustomImageView) root.findViewById(R.id.iv_banner_icon);
			titleView = (CustomTextView) root.findViewById(R.id.tv_banner_title);
			tipView = (ImageView) root.findViewById(R.id.iv_banner_tip);
		}

		public CustomImageView getIconView() {
			return iconView;
		}

		public CustomTextView getTitleView() {
			return titleView;
		}

	}

}
