/*
 * Shows favorite products in a list and inserts one extra caption row before the first product
 * whose chuchu id is empty or "0". The caption's index, tipPosition, is recomputed on every
 * notifyDataSetChanged. getCount and getView shift list positions around it so that each product
 * row still maps to its list index. In edit mode each row shows a checkbox. A tap flips the
 * product's checked flag, asks the presenter to refresh the delete count, and reports through
 * ProductCheckListener whether every product is now checked.
 */
package com.calravo.purchase.favorite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.StyleTag;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.ArrayList;

public class FavoriteProductAdapter extends BaseAdapter {

	/**
	 * Controls whether rows show their checkbox; setEditMode changes it and redraws the list.
	 */
	private boolean editMode = false;
	private ArrayList<Product> products;
	/**
	 * List index of the caption row, or -1 when no product qualifies; findTipPosition keeps it in
	 * step with products.
	 */
	private int tipPosition = -1;
	private FavoritePresenter presenter;

	// 价格显示格式
	private String newPriceFormat = null;
	/**
	 * Read from the same string resource as newPriceFormat, so both prices use one pattern.
	 */
	private String oldPriceFormat = null;
	private String saleCountFormat = null;
	private Context context;
	private ProductCheckListener listener;

	public FavoriteProductAdapter(ArrayList<Product> products,
			boolean editMode, FavoritePresenter presenter) {
		super();
		this.context = CalravoApplication.getAppContext();
		this.products = products;
		this.editMode = editMode;
		this.presenter = presenter;
		this.newPriceFormat = context.getString(R.string.price_mode);
		this.oldPriceFormat = context.getString(R.string.price_mode);
		this.saleCountFormat = context.getString(R.string.sale_count_mode);
		// Computed here so that getCount already counts the caption row before the first
		// notifyDataSetChanged.
		tipPosition = findTipPosition();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public int getTipPosition() {
		return tipPosition;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	// 第一个没有楚楚ID的商品位置，提示条显示在这里
	private int findTipPosition() {
		// Returns the first index whose product is non-null and has an empty or "0" chuchu id, so
		// [null, product with id "0"] gives 1; a null list or no match gives -1.
		if (products != null) {
			int size = products.size();
			for (int i = 0; i < size; i++) {
				Product product = products.get(i);
				if (product != null
						&& (StringUtils.isEmpty(product.getChuchuId()) || "0"
								.equals(product.getChuchuId()))) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void notifyDataSetChanged() {
		// Recomputed before the base call so that getCount and getView see the caption index for
		// the current list.
		tipPosition = findTipPosition();
		super.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		if (products != null) {
			// Adds one row for the caption, so 10 products with a caption give 11 rows.
			return tipPosition != -1 ? products.size() + 1 : products.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (products != null) {
			return products.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// The caption row is built anew on every call and ignores convertView.
		if (position == tipPosition && tipPosition != -1) {
			CustomTextView tip = new CustomTextView(context);
			view = tip;
			tip.setPadding(0, DensityUtils.dip2px(context, 5), 0,
					DensityUtils.dip2px(context, 5));
			tip.setText("以下为淘宝宝贝");
			tip.setTextSize(16);
			tip.setBackgroundColor(Color.WHITE);
			tip.setTextColor(context.getResources().getColor(
					R.color.favorite_tipview));
			tip.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			// Rows after the caption move back one to reach their product: with tipPosition 2, row
			// 3 shows products.get(2), so the product at tipPosition appears just below the
			// caption.
			if (position > tipPosition && tipPosition != -1) {
				position -= 1;
			}
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			// A recycled caption row never received a ViewHolder tag, so any recycled TextView is
			// replaced by a freshly inflated item layout.
			if (convertView == null || convertView instanceof TextView) {
				view = convertView = mInflater.inflate(
						R.layout.activity_goodfavorite_item, parent, false);
				ViewFinder viewFinder = new ViewFinder(convertView);
				holder = new ViewHolder();
				holder.image = (CustomImageView) viewFinder
						.findView(R.id.imgItemProduct);
				holder.title = (TextView) viewFinder
						.findView(R.id.titleItemProductTextView);
				holder.oldPrice = (TextView) viewFinder
						.findView(R.id.oldPriceItemProductTextView);
				// The strike-through is set once at inflation because the paint stays with the
				// view when it is reused.
				holder.oldPrice.getPaint().setFlags(
						Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.newPrice = (TextView) viewFinder
						.findView(R.id.newPriceItemProductTextView);
				holder.soldOutIcon = (ImageView) viewFinder
						.findView(R.id.productSoldout);
				holder.saleCount = (CustomTextView) viewFinder
						.findView(R.id.productSaleCount);
				holder.checkBoxParent = (RelativeLayout) viewFinder
						.findView(R.id.rl_checkBox_parent);

				holder.checkBox = (CheckBox) viewFinder
						.findView(R.id.cb_checkBox);

				holder.lowStockTip = (TextView) viewFinder
						.findView(R.id.lowStockTips);

				// 标签显示
				holder.tagLayout = (LinearLayout) viewFinder
						.findView(R.id.ll_tag);

				holder.depreciateText = (TextView) viewFinder
						.findView(R.id.product_is_depreciate);

				view.setTag(holder);

			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			final Product product = products.get(position);

			// Both branches set the checkbox area, because a recycled row keeps the visibility
			// left by its previous product.
			if (editMode) {
				holder.checkBoxParent.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(product.isChecked());
			} else {
				holder.checkBoxParent.setVisibility(View.GONE);
			}

			view.setVisibility(View.VISIBLE);
			// 图片加载
			ImageLoader.getInstance().displayImage(holder.image, product.getImgUrl(),
					R.drawable.loading_product);
			holder.title.setText(product.getTitle());
			holder.oldPrice.setText(String.format(oldPriceFormat,
					product.getOldPrice()));
			holder.newPrice.setText(String.format(newPriceFormat,
					product.getNewPrice()));
			// 商品库存为0时价格、销量下面的“卖光了”显示，否则隐藏
			if (product.getStock() == 0) {

				// Stock 0 shows the sold-out icon and hides the low-stock tip. Stock 1 to 50 hides
				// the icon and shows the tip. Any other value, including negatives, hides both.
				WidgetUtils.setGone(holder.soldOutIcon, false);
				WidgetUtils.setGone(holder.lowStockTip, true);
			} else {
				WidgetUtils.setGone(holder.soldOutIcon, true);
				// 当商品库存在1到50件之间时显示库存紧张提示
				if (product.getStock() >= 1 && product.getStock() <= 50) {
					WidgetUtils.setGone(holder.lowStockTip, false);
					String str = context.getString(R.string.product_low_stock);
					// The span runs from 0 to the string's length, so the whole tip is drawn in
					// red.
					Spannable WordtoSpan = new SpannableString(str);
					WordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_red)), 0,str.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );            
					holder.lowStockTip.setText(WordtoSpan);
				} else {
					WidgetUtils.setGone(holder.lowStockTip, true);
				}

			}
			// 销量
			product.getSaleCount(saleCountFormat);
			updateDepreciate(holder, product);
			// A new listener is attached on each bind so that a recycled checkbox toggles the
			// product now shown, not the one it was first bound to.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					product.setChecked(!product.isChecked());
					// The delete count is refreshed from the new flag before the all-checked state
					// is computed and reported.
					presenter.refreshSelectAllState();
					notifyAllChecked();
				}
			});
		}

		return view;
	}

	private void notifyAllChecked() {
		// Starts false, so an empty list reports "not all checked". The first unchecked product
		// ends the scan with false. The listener is called only when the list is non-null.
		boolean isAllChecked = false;
		if (this.products != null) {
			for (Product product : this.products) {
				if (product.isChecked()) {
					isAllChecked = true;
				} else {
					isAllChecked = false;
					break;
				}
			}
			if (this.listener != null) {
				this.listener.onAllCheckedChanged(isAllChecked);
			}
		}
	}

	/**
	 * Holds the views of one item row so that rebinding skips the lookups; it is attached with
	 * setTag when the layout is inflated.
	 */
	private class ViewHolder {
		public CustomImageView image;
		public TextView title;
		public TextView oldPrice;
		public TextView newPrice;
		public CustomTextView saleCount;
		public ImageView soldOutIcon;
		public CheckBox checkBox;
		RelativeLayout checkBoxParent;
		public TextView lowStockTip;

		// 标签列表
		public LinearLayout tagLayout;

		public TextView depreciateText;
	}

	/**
	 * Implemented by the presenter to mirror the select-all control after checkbox taps.
	 */
	interface ProductCheckListener {
		void onAllCheckedChanged(boolean isAllChecked);
	}

	public void setListener(ProductCheckListener listener) {
		this.listener = listener;
	}

	private void updateDepreciate(ViewHolder holder, Product product) {
		// The color is reset to grey first because the view may still carry the highlight from a
		// previously bound product.
		holder.depreciateText.setTextColor(context.getResources().getColor(
				R.color.color_999999));
		// 销量，有降价标签时改为显示降价信息
		String saleCount = product.getSaleCount(saleCountFormat);
		// Each style tag with non-empty text and type 20 replaces the sale-count text with the
		// depreciate message and switches to the highlight color; when several match, the last one
		// wins.
		if (!CommonUtils.isListEmpty(product.getStyleTagList())) {
			for (StyleTag tag : product.getStyleTagList()) {
				if (!TextUtils.isEmpty(tag.getTag())) {
					if (tag.getType() == 20) {
						holder.depreciateText
								.setTextColor(context.getResources().getColor(
										R.color.fc5474));
						saleCount = String.format(
								context.getString(R.string.my_product_collection_depreciate),
								tag.getTag());
					}
				}
			}
		}

		// With no depreciate tag and a null sale-count text, the line is hidden instead of showing
		// stale text.
		if (saleCount != null) {
			holder.depreciateText.setVisibility(View.VISIBLE);
			holder.depreciateText.setText(saleCount);
		} else {
			holder.depreciateText.setVisibility(View.GONE);
		}

	}

}
