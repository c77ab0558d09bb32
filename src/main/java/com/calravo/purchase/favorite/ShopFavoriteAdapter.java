/*
 * Binds a list of shop records to recycled list rows, filling each row's header image, name with
 * colored tag labels, level medal and four rate texts. When a record carries new-product data, the
 * row also shows a product grid and a "more" link, and both open further screens through the
 * host's activity. In edit mode each row shows a checkbox. A tap flips the record's checked flag,
 * asks the host to refresh its select-all state, then tells the CheckAllListener whether every
 * record is checked. Callers change data or mode only through setShops and setEditMode, which both
 * redraw the list.
 */
package com.calravo.purchase.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.NewProduct;
import com.calravo.purchase.app.model.StyleTag;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.LineGridView;
import com.calravo.purchase.app.view.TagDrawable;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.Rate;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.shop.newproducts.StoreNewProductListActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

public class ShopFavoriteAdapter extends BaseAdapter {

	/**
	 * Decides whether rows show their checkbox; set by the constructor and by setEditMode.
	 */
	private boolean editMode = false;
	private ArrayList<ShopInfo> shops;
	private FavoritePresenter host;
	private CheckAllListener checkAllListener;
	/**
	 * Shops already counted for the full-cut exposure event; entries are never removed, so
	 * redrawing the same shop does not send the event again.
	 */
	private  List<ShopInfo> reportedShops=new ArrayList<ShopInfo>();
	private Context context;

	public ShopFavoriteAdapter(ArrayList<ShopInfo> shops, boolean editMode, FavoritePresenter host) {
		this.shops = shops;
		this.editMode = editMode;
		this.host = host;
		// Inflation, resources and strings all use the application context, while screen launches
		// go through host.getActivity().
		context = CalravoApplication.getAppContext();
	}

	public void setEditMode(boolean mode) {
		editMode = mode;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list reference; a null list makes getCount return 0.
	 */
	public void setShops(ArrayList<ShopInfo> shops) {
		this.shops = shops;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shops == null ? 0 : shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new holder is built only when a row is first inflated and is stored in the view tag;
		// recycled rows reuse it.
		if (view == null) {
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.activity_shopfavorite_item, parent, false);
			viewHolder.checkBoxParent = (RelativeLayout) view.findViewById(R.id.rl_checkBox_parent);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_checkBox);
			viewHolder.shopIcon = (CustomImageView) view.findViewById(R.id.image_shop_icon);
			viewHolder.shopName = (TextView) view.findViewById(R.id.tv_shopname);
			viewHolder.tagsContainer = (LinearLayout) view.findViewById(R.id.ll_tags);
			viewHolder.tagIcon = view.findViewById(R.id.icon_tag);
			viewHolder.feedbackRate = (TextView) view.findViewById(R.id.tv_feedback_rate);
			viewHolder.descRate = (TextView) view.findViewById(R.id.tv_desc_rate);
			viewHolder.serviceRate = (TextView) view.findViewById(R.id.tv_service_rate);
			viewHolder.sendRate = (TextView) view.findViewById(R.id.tv_send_rate);
			viewHolder.productGrid = (LineGridView) view.findViewById(R.id.lg_container);
			viewHolder.moreText = (TextView) view.findViewById(R.id.tv_more);
			viewHolder.moreContainer = (RelativeLayout) view.findViewById(R.id.rv_container);
			viewHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
			viewHolder.newProductContainer = (LinearLayout) view.findViewById(R.id.new_product_container);
			viewHolder.medalIcon = (ImageView) view.findViewById(R.id.iv_shop_medal);
			viewHolder.contentLayout.setPadding(0, 0, 0, 0);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// With tmpSpace 10dp, the last row gets 10dp top and 20dp bottom, the first gets none and
		// the others 10dp top. A one-item list takes the last-row branch, since position 0 is also
		// the last.
		final int tmpSpace = DensityUtils.dp2px(context, 10.0F);
		if (position == shops.size() - 1) {
			view.setPadding(0, tmpSpace, 0, tmpSpace * 2);
		} else if (position == 0) {
			view.setPadding(0, 0, 0, 0);
		} else {
			view.setPadding(0, tmpSpace, 0, 0);
		}

		// If the record is null, the recycled view keeps whatever the previous binding put there.
		final ShopInfo shop = shops.get(position);
		if (shop != null) {

			// newProductContainer
			final NewProduct new_product_info = shop.getNew_product_info();
			if (new_product_info != null) {
				viewHolder.newProductContainer.setVisibility(View.VISIBLE);
				final ArrayList<Product> product_list = new_product_info.getProduct_list();
				NewProduct.MoreTitle more_title = new_product_info.getMore_title();
				// The "more" link shows only when a more-title exists with a non-empty tag.
				if (more_title != null && !TextUtils.isEmpty(more_title.getTag())) {
					viewHolder.moreContainer.setVisibility(View.VISIBLE);
					viewHolder.moreText.setText(more_title.getTag());
					viewHolder.moreContainer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_collect_store_newgoods_more");
							openNewProductList(shop);
						}
					});
				} else {
					viewHolder.moreContainer.setVisibility(View.GONE);
				}

				// The listener captures this binding's product_list, and its own position argument
				// hides the row position, so it indexes the tapped product.
				viewHolder.productGrid.setOnItemClickListener(new LineGridView.OnItemClickListener() {

					@Override
                    public void onItemClick(View parent, View v, int position, long id) {
						// If the host has no activity, the tap does nothing, not even tracking.
						if (host.getActivity() != null) {
							Product productObj = product_list.get(position);
							ProductDetailActivity.launch(host.getActivity(), productObj.getProduct_id(), "","", 11, productObj.getVersion(),false,productObj.getProduct_detail_url());
							UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_collect_store_newgoods");
							// The coupon and limited-buy events are sent in addition to the
							// general new-goods event, so one tap can send up to three.
							if (!TextUtils.isEmpty(productObj.getCoupon_grant_title())) {
								UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_collect_store_returncoupon_click");
							}
							if (!TextUtils.isEmpty(productObj.getLimited_buy())) {
								UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_collect_store_qianggou_click");
							}
						}
                    }

				});

				// Each binding gives the grid a fresh adapter over this shop's product list.
				viewHolder.productGrid.setAdapter(new ProductGridAdapter(product_list, host.getActivity()));
			} else {
				viewHolder.newProductContainer.setVisibility(View.GONE);
			}

			// The checked state is set on every binding because a recycled checkbox would
			// otherwise show another shop's state.
			if (editMode) {
				viewHolder.checkBoxParent.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setChecked(shop.isChecked());
			} else {
				viewHolder.checkBoxParent.setVisibility(View.GONE);
			}
			int defaultBg = R.drawable.loading_product;
			ImageLoader.getInstance().displayImage(viewHolder.shopIcon, shop.getShop_header_image_url(), defaultBg);

			viewHolder.shopName.setText(shop.getCn_name());
			// Level 1 shows a gold medal and level 2 a silver one; any other level hides the
			// medal.
			switch (shop.getLevel()) {
				case 1:
					viewHolder.medalIcon.setVisibility(View.VISIBLE);
					viewHolder.medalIcon.setImageResource(R.drawable.medal_big_gold);
					break;
				case 2:
					viewHolder.medalIcon.setVisibility(View.VISIBLE);
					viewHolder.medalIcon.setImageResource(R.drawable.medal_big_silver);
					break;
				default:
					viewHolder.medalIcon.setVisibility(View.GONE);
				    break;
			}
			// Sets the gap between the name text and its compound drawable before renderTags
			// writes the text with the tag drawable.
			viewHolder.shopName.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.zdm_padding_5));
			renderTags(viewHolder.shopName, shop.getCn_name(), shop.getTags());
			// Runs on every binding; reportedShops keeps the event to once per shop.
			reportFullCutExposure(shop);
			final Rate tmprate = shop.getRate();
			if (tmprate != null) {
				viewHolder.feedbackRate.setText(tmprate.getPerfact_scale());
				viewHolder.descRate.setText(tmprate.getDesc_scale());
				viewHolder.serviceRate.setText(tmprate.getServ_scale());
				viewHolder.sendRate.setText(tmprate.getShip_scale());
			} else {
				viewHolder.feedbackRate.setText("");
				viewHolder.descRate.setText("");
				viewHolder.serviceRate.setText("");
				viewHolder.sendRate.setText("");
			}

			// The model flag is flipped first, so both the host refresh and updateCheckAll read
			// the new state.
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
                 public void onClick(View v) {
					 shop.setChecked(!shop.isChecked());
					 host.refreshSelectAllState();
					 updateCheckAll();
				}
			});

		}

		return view;
	}

	/**
	 * Returns true only if every shop is checked, and stops at the first unchecked one. For
	 * example, [checked, unchecked] gives false and [checked, checked] gives true. An empty list
	 * leaves the result false. With a null list, the listener is not called at all.
	 */
	private void updateCheckAll() {
		boolean ischeckAll = false;
		if (shops != null) {
			for(ShopInfo tmpShop : shops){
				if(!tmpShop.isChecked()){
					ischeckAll = false;
					break;
				} else {
					ischeckAll = true;
				}
			}
			if (checkAllListener != null) {
				checkAllListener.onAllCheckedChanged(ischeckAll);
			}
		}
	}

	public void setCheckAllListener(CheckAllListener listener) {
		checkAllListener = listener;
	}

	/**
	 * Receives the all-checked result after each checkbox tap.
	 */
	interface CheckAllListener {
		void onAllCheckedChanged(boolean checkAll);
	}

	// 创建tag
	private void renderTags(TextView view, String title, ArrayList<String> tags) {
		// Each tag becomes a white-text StyleTag; three fixed labels get their own background
		// colors and any other tag gets none set here. A null tag list yields an empty drawable,
		// so only the title is shown.
		ArrayList<StyleTag> styleTags = new ArrayList<StyleTag>();
		for (String tag : tags != null ? tags : new ArrayList<String>()) {
			StyleTag styleTag = new StyleTag();
			styleTag.setTag(tag);
			if ("优惠券".equals(tag)) {
				styleTag.setBackgroundColor("#FEAEBA");
			}
			if ("满减".equals(tag)) {
				styleTag.setBackgroundColor("#FCAF62");
			}
			if ("新品".equals(tag)) {
				styleTag.setBackgroundColor("#ACD575");
			}
			styleTag.setFontColor("#FFFFFF");
			styleTags.add(styleTag);
		}

		// The title and tag drawable are combined into the TextView's text by CommonUtils.
		TagDrawable d = new TagDrawable(styleTags, false);
		CommonUtils.setDrawableSpanText(context, d, title, view, false, true);
	}

	/**
	 * Sends the exposure event only when the shop's tags contain the full-cut string resource and
	 * the shop was not reported before; the shop is then recorded.
	 */
	private void reportFullCutExposure(ShopInfo shop){
		if(shop != null && shop.getTags() != null &&
				shop.getTags().contains(context.getString(R.string.full_cut)) && !reportedShops.contains(shop)){
			UmengStat.trackEvent(context, "pc_collect_store_manjianicon_pv");
			reportedShops.add(shop);
		}
		
	}
	/**
	 * Caches a row's child views so rebinding avoids repeated lookups.
	 */
	private class ViewHolder {
		CustomImageView shopIcon;
		TextView shopName;
		RelativeLayout checkBoxParent;
		CheckBox checkBox;
		LinearLayout tagsContainer;
		View tagIcon;
		TextView feedbackRate;
		TextView descRate;
		TextView serviceRate;
		TextView sendRate;
		LineGridView productGrid;
		TextView moreText;
		RelativeLayout moreContainer;
		RelativeLayout contentLayout;
		LinearLayout newProductContainer;
		ImageView medalIcon;
	}

	/**
	 * Opens the new-product list for a shop when the host has an activity; otherwise nothing
	 * happens.
	 */
	protected void openNewProductList(ShopInfo shop) {
		if (host.getActivity() != null) {
			Bundle bundle = new Bundle();
			// Service ids go into the bundle only when present and non-empty, while type, shop id
			// and title are always added.
			if (shop != null && shop.getService_qq() != null && shop.getService_qq().size() > 0) {
				bundle.putStringArrayList("service_qqs", shop.getService_qq());
			}
			if (shop != null && !TextUtils.isEmpty(shop.getService_im_id())) {
				bundle.putString("im_id", shop.getService_im_id());
			}
			bundle.putInt("type", 2);
			bundle.putString("shopId", shop.getShop_id());
			bundle.putString("title", "新品上架");
			// The intent is built with the application context but started from the host activity.
			Intent intent = new Intent(context, StoreNewProductListActivity.class);
			intent.putExtras(bundle);
			host.getActivity().startActivity(intent);
		}
	}
}
