/*
 * Binds a Brand to a reusable list row and lets the user toggle a brand notice from that row.
 * getView reuses a row's BrandItemHolder through the view tag, and bindData fills it and stores
 * the Brand on the notice button. The binder itself handles that button's clicks. onClick sends an
 * add or remove request through FavoriteBrandIds, and the processing flag and the selectedBrand
 * field allow only one request at a time. On success it updates the local favorite set, the button
 * image and the brand's scheduled notifications.
 */
package com.calravo.purchase.brand;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.brand.notice.BrandNotificationHelper;
import com.calravo.purchase.brand.notice.FavoriteBrandIds;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class BrandItemBinder implements View.OnClickListener {

	/**
	 * Caches a row's child views so a recycled row is rebound without new findViewById lookups.
	 */
	public class BrandItemHolder {
		CustomImageView image;
		TextView discount;
		TextView description;
		TextView newTag;
		TextView title;
		ImageView noticeButton;
	}

	private Activity activity;

	private FavoriteBrandIds noticeManager;

	/**
	 * True from sending a favorite request until its callback runs; while it is set, further
	 * clicks only show a toast.
	 */
	private boolean processing;

	/**
	 * Brand of the request in flight, read by the callbacks; it stays fixed until they run because
	 * processing blocks new clicks.
	 */
	private Brand selectedBrand;

	public BrandItemBinder(Activity activity) {
		this.activity = activity;
		noticeManager = FavoriteBrandIds.getInstance();
	}

	public View getView(Brand brand, View convertView, boolean condensed) {
		View rowView = convertView;
		BrandItemHolder holder;
		// A null convertView means a fresh row; otherwise the holder stored by initViewHolder is
		// read back from its tag.
		if (convertView == null) {
			holder = new BrandItemHolder();
			rowView = initViewHolder(holder);
		} else {
			holder = (BrandItemHolder) convertView.getTag();
		}

		// With a null brand the row is returned unbound and keeps its earlier padding and content.
		if (brand != null) {
			bindData(brand, holder);
			// Condensed rows get no bottom gap; the others get 15dp, converted to pixels for the
			// current screen density.
			if (condensed) {
				rowView.setPadding(0, 0, 0, 0);
			} else {
				rowView.setPadding(0, 0, 0,
						DensityUtils.dpToPx(activity, 15.0f));
			}
		}

		return rowView;
	}

	public View initViewHolder(BrandItemHolder holder) {
		// Inflated without a parent, so the list that shows the row attaches it later.
		View rowView = LayoutInflater.from(activity).inflate(
				R.layout.item_group_brand, null);

		holder.image = (CustomImageView) rowView.findViewById(R.id.brand_image);
		holder.newTag = (TextView) rowView.findViewById(R.id.brand_isNew);
		holder.title = (TextView) rowView.findViewById(R.id.brand_name);
		holder.noticeButton = (ImageView) rowView.findViewById(R.id.brand_notice);
		// All rows share this binder as their click listener; onClick tells them apart by the
		// Brand that bindData sets as the button's tag.
		holder.noticeButton.setOnClickListener(this);

		// getView reads this tag back when the row is recycled.
		rowView.setTag(holder);
		return rowView;
	}

	public void bindData(Brand item, BrandItemHolder holder) {
		// The discount label hides when the formatted discount equals "0"; otherwise that same
		// formatted value is shown with the 折起 suffix.
		if ("0".equals(CommonUtils.formatOneDecimal(item.getDiscount()))) {
			holder.discount.setVisibility(View.GONE);
		} else {
			holder.discount.setVisibility(View.VISIBLE);
			holder.discount.setText(CommonUtils.formatOneDecimal(item.getDiscount()) + "折起");
		}

		// Status 5 rows hide the description even when one is present.
		if(TextUtils.isEmpty(item.getDescription()) || item.getStatus() == 5) {
			holder.description.setVisibility(View.GONE);
		} else {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(item.getDescription());
		}

		// Only status 5 rows show the notice button. It shows the already-notice image only when
		// the brand is in the favorite set and the user is logged in; otherwise it shows the plain
		// notice image.
		if(item.getStatus() == 5){
            holder.noticeButton.setVisibility(View.VISIBLE);
            holder.noticeButton.setTag(item);
            Log.i("resume", "isNotice" + noticeManager.contains(item.getBrandId()));
            if (noticeManager.contains(item.getBrandId()) && AccountHelper.isLoggedIn(activity)) {
                holder.noticeButton.setBackgroundResource(R.drawable.already_notice);
            }else {
                holder.noticeButton.setBackgroundResource(R.drawable.notice);
            }
        } else {
            holder.noticeButton.setVisibility(View.GONE);
            // Clearing the tag keeps a recycled row from acting on the brand it showed before,
            // since onClick ignores any tag that is not a Brand.
            holder.noticeButton.setTag(null);
        }
		
		holder.title.setText(item.getTitle());
		// The tag text follows the status: 5, 1 and 4 get fixed labels, and any other status gets
		// a short countdown to the brand's end time.
		if(item.getStatus() == 5){
	        holder.newTag.setText("即将上线");
	    } else if(item.getStatus() == 1){
	        holder.newTag.setText("今日上新");
	    }else if(item.getStatus() == 4){
	    	holder.newTag.setText("即将结束");
	    } else {
	        holder.newTag.setText(CommonUtils.getShortCountdownText(item
	                .getEndTime()));
	    }
		ImageLoader.getInstance().display(holder.image, item.getImgUrl(),
				R.drawable.loading_banner, 20, 1, 0.41666666f);
	}

	/**
	 * Switches the button image after a successful add or remove, without rebinding the row.
	 */
	public void setNoticeState(View view, boolean isNotice) {
		if (isNotice) {
			view.setBackgroundResource(R.drawable.already_notice);
		} else {
			view.setBackgroundResource(R.drawable.notice);
		}
	}

    /**
     * 提示用户登录
     * 
     * @param finishOnSkip
     *            不登录时是否关闭当前页面
     */
	public void requireLogin(boolean cancelable, final boolean finishOnSkip,
			final Activity activity) {
		// On login, the login screen starts with request code 10; on skip, the given activity
		// finishes only if finishOnSkip is set.
		LoginNavigator.showCancelableLoginPrompt(activity, cancelable,
				new LoginNavigator.LoginPromptCallback() {
					@Override
					public void onLogin() {
						LoginNavigator.startLoginForResult(activity, 10);
					}

					@Override
					public void onSkip() {
						if (finishOnSkip) {
							activity.finish();
						}
					}
				});
	}

	@Override
	public void onClick(final View v) {
		// Logged-out users get a login prompt that cannot be cancelled and does not close the
		// page, and no request is sent.
		if (!AccountHelper.isLoggedIn(activity)) {
			requireLogin(false, false, activity);
			return;
		}
		if (processing) {
			ToastUtils.show(activity, "正在处理中");
			return;
		}

		Object tag = v.getTag();
		// Rows without a Brand tag, such as those whose button is hidden, do nothing.
		if (tag != null && tag instanceof Brand) {
			UmengStat.trackEvent(CalravoApplication.getAppContext(), "brand_remind_list");
			selectedBrand = (Brand) tag;
			processing = true;
			// The brand id is sent as a JSON array string with one element.
			final JSONArray ids = new JSONArray();
			ids.add(selectedBrand.getBrandId());
			// Whether the brand is already in the favorite set decides between a remove request
			// and an add request.
			if (noticeManager.contains(selectedBrand.getBrandId())) {
				FavoriteBrandIds.sendFavoriteRequest(ids.toJSONString(),
						"remove", new NoticeCallback() {

					@Override
					public void onSuccess() {
						// processing is cleared first in every callback, so the next click can go
						// through whether the request worked or not.
						processing = false;
						ToastUtils.show(activity, "取消关注");
						noticeManager.remove(selectedBrand.getBrandId());
						setNoticeState(v, false);
						// A NumberFormatException from cancelling notifications is swallowed, and
						// the favorite set and button stay as already updated.
						try {
							BrandNotificationHelper
							.cancelBrandNotifications(
									activity,
									selectedBrand
									.getBrandId());
						} catch (NumberFormatException ignored) {
						}
					}

					@Override
					public void onFailure(String error) {
						processing = false;
						ToastUtils.show(activity, "取消关注失败");
					}

				});
			} else {
				FavoriteBrandIds.sendFavoriteRequest(ids.toJSONString(),
						"add", new NoticeCallback() {
					@Override
					public void onSuccess() {
						processing = false;
						ToastUtils.show(activity,
								"关注成功，我们会在品牌开团时通知您");
						noticeManager.add(selectedBrand.getBrandId());
						setNoticeState(v, true);
						// Notifications are scheduled only after the add succeeds and the brand id
						// is stored in the favorite set.
						BrandNotificationHelper
						.scheduleBrandNotifications(activity,
								selectedBrand);
					}

					@Override
					public void onFailure(String error) {
						processing = false;
						ToastUtils.show(activity, "关注失败");
					}
				});
			}
		}
	}
}
