/*
 * Binds one brand row in a grouped list and handles its reminder toggle. bindView fills the
 * divider, the reminder icon, the description, the title, a label chosen by status (with a
 * countdown in the default case) and the banner image, and it reports the brand's pvc URL when one
 * is set. The reminder view carries the Brand as its tag so that onClick can read it back. onClick
 * asks for login through requireLogin, then sends an add or remove request for the brand id. Only
 * on success does it update the shared FavoriteBrandIds set, the icon and the scheduled
 * notifications.
 */
package com.calravo.purchase.app.adapter.group;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.model.BannerItem;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.brand.NoticeCallback;
import com.calravo.purchase.brand.notice.BrandNotificationHelper;
import com.calravo.purchase.brand.notice.FavoriteBrandIds;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

public class BrandItemDelegate extends BaseItemViewHandler<Brand> implements View.OnClickListener {
    /**
     * Context of the most recently bound row. bindView uses it for the login check and for
     * resource lookups, so it is refreshed before either runs.
     */
    private Context context;

    @Override
    public void bindView(ViewGroup parent, final ViewHolder holder, final Brand brand, int pos) {
        super.bindView(parent, holder, brand, pos);

        // Replaced whenever the bound row belongs to a different context, so colours and drawables
        // come from the row now being shown.
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }

        // The first row hides its divider and every later row shows it. Both cases are set
        // explicitly because a reused row may carry the other state.
        if (pos == 0) {
            holder.findView(R.id.line_divider).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.line_divider).setVisibility(View.VISIBLE);
        }
        //设置提醒标识位 start
        if (brand.getStatus() != 5) {
            // Only status 5 shows the reminder control. For any other status it is hidden and
            // keeps whatever tag and listener it had from an earlier bind.
            holder.findView(R.id.brand_notice).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.brand_notice).setVisibility(View.VISIBLE);
            // onClick reads this plain tag back with v.getTag(). The keyed tag set further down
            // stores the same brand under R.id.brand_notice.
            holder.findView(R.id.brand_notice).setTag(brand);
            holder.findView(R.id.brand_notice).setOnClickListener(this);
            Log.i("resume", "isNotice" + FavoriteBrandIds.getInstance().contains(brand.getBrandId()));
            // The filled icon needs both a stored favourite id and a logged-in account, so a
            // logged-out user sees the unset icon even when the id is in the set.
            if (FavoriteBrandIds.getInstance().contains(brand.getBrandId()) && AccountHelper.isLoggedIn(context)) {
                holder.findView(R.id.brand_notice).setBackgroundResource(R.drawable.already_notice);
            } else {
                holder.findView(R.id.brand_notice).setBackgroundResource(R.drawable.notice);
            }
            holder.findView(R.id.brand_notice).setTag(R.id.brand_notice, brand);
        }
        //设置提醒标识位 end

        //品牌描述
        if (TextUtils.isEmpty(brand.getDescription())) {
            // An empty or null description hides the discount view. Otherwise that view shows the
            // description text.
            holder.hide(R.id.brand_discount);
        } else {
            holder.show(R.id.brand_discount);
            ((TextView) holder.findView(R.id.brand_discount)).setText(brand.getDescription());
        }
        //品牌名字

        ((TextView) holder.findView(R.id.brand_name)).setText(brand.getTitle());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (holder.findView(R.id.brand_isNew).getLayoutParams());
        // Status 7 clears both text and icon. Status 1 shows a fixed red label with no icon. Any
        // other status shows a clock icon with the countdown to the end time, or clears both when
        // the countdown text is empty.
        if (brand.getStatus() == 7) {
            ((TextView) holder.findView(R.id.brand_isNew)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ((TextView) holder.findView(R.id.brand_isNew)).setText("");
        } else if (brand.getStatus() == 1) {
            ((TextView) holder.findView(R.id.brand_isNew)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ((TextView) holder.findView(R.id.brand_isNew)).setTextColor(context.getResources().getColor(R.color.color_fa2b5c));
            ((TextView) holder.findView(R.id.brand_isNew)).setText("今日上新");
        } else {
            // Every branch sets the compound drawables, because a reused row may still show the
            // clock icon from a previous brand.
            String formatedTime = CommonUtils.getCountdownText(brand.getEndTime());
            if (!TextUtils.isEmpty(formatedTime)) {
                ((TextView) holder.findView(R.id.brand_isNew)).setCompoundDrawablePadding(DensityUtils.dip2px(3));

                ((TextView) holder.findView(R.id.brand_isNew)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.clock), null, null, null);
                ((TextView) holder.findView(R.id.brand_isNew)).setTextColor(context.getResources().getColor(R.color.color_gray));
                ((TextView) holder.findView(R.id.brand_isNew)).setText(formatedTime);
            } else {
                ((TextView) holder.findView(R.id.brand_isNew)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                ((TextView) holder.findView(R.id.brand_isNew)).setText("");
            }
        }
        // The loader receives 1 / image scale as its last argument, so a scale of 2 passes 0.5.
        float radio = brand.getImgScale();
        ImageLoader.getInstance().display((CustomImageView) holder.findView(R.id.brand_image), brand.getImgUrl(),
                R.drawable.loading_banner, 0, 1, 1 / radio);
        // The pvc URL is uploaded on each bind when it is non-empty, so a row that is bound again
        // reports again.
        if (!StringUtils.isEmpty(brand.getPvcUrl())) {
            CalravoStat.uploadSessionEvent(brand.getPvcUrl(), "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_brand;
    }

    @Override
    protected void onItemClick(BannerItem item) {
        String pvcClick = item.getClickUrl();
        if (!StringUtils.isEmpty(pvcClick)) {
            CalravoStat.uploadSessionEvent(pvcClick, "");
        }
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_group_brand;
    }

    @Override
    public void onClick(final View v) {
        // The brand comes from the plain tag set in bindView. A null tag returns before any login
        // check.
        final Brand brand = (Brand) v.getTag();
        if (v.getId() == R.id.brand_notice) {
            if (brand == null) {
                return;
            }
            // A logged-out user gets a login prompt that cannot be cancelled and does not finish
            // the Activity on skip, and no request is sent.
            if (!AccountHelper.isLoggedIn(v.getContext())) {
                requireLogin(v.getContext(), false, false);
                return;
            }
            // The request body is a JSON array holding only this brand id.
            JSONArray array = new JSONArray();
            array.add(brand.getBrandId());

            // Whether to add or remove is decided from the local FavoriteBrandIds set, not from
            // the icon currently shown.
            if (FavoriteBrandIds.getInstance().contains(brand.getBrandId())) {
                FavoriteBrandIds.sendFavoriteRequest(array.toJSONString(), "remove", new NoticeCallback() {
                    @Override
                    public void onSuccess() {
                        // Position status -1 logs one fixed event name. Any other value is
                        // appended to the event name, so 3 logs brand_3.
                        if (brand.getPositionStatus() == -1) {
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "brand_remind_detail");
                        } else {
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "brand_" + brand.getPositionStatus());
                        }
                        // The set, the icon and the cancelled notifications change only after the
                        // server reports success. A failure leaves all three unchanged.
                        FavoriteBrandIds.getInstance().remove(brand.getBrandId());
                        v.setBackgroundResource(R.drawable.notice);

                        // A NumberFormatException from cancelling is swallowed, so the set and
                        // icon updates above it still stand.
                        try {
                            BrandNotificationHelper.cancelBrandNotifications(v.getContext(), brand.getBrandId());
                        } catch (NumberFormatException e) {
                            // nothing to do
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            } else {
                FavoriteBrandIds.sendFavoriteRequest(array.toJSONString(), "add", new NoticeCallback() {
                    @Override
                    public void onSuccess() {
                        if (brand.getPositionStatus() == -1) {
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "brand_remind_detail");
                        } else {
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "brand_" + brand.getPositionStatus());
                        }
                        // On success the id is added, the icon switches to the set state, and
                        // notifications are scheduled for this brand.
                        FavoriteBrandIds.getInstance().add(brand.getBrandId());
                        v.setBackgroundResource(R.drawable.already_notice);
                        BrandNotificationHelper.scheduleBrandNotifications(v.getContext(), brand);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            }
        }
    }

    /**
     * The given context must be an Activity. Choosing login starts the login screen with request
     * code 10. Skipping finishes that Activity only when finishOnSkip is true.
     */
    public void requireLogin(final Context context, boolean cancelable, final boolean finishOnSkip) {
        LoginNavigator.showCancelableLoginPrompt((Activity) context, cancelable, new LoginNavigator.LoginPromptCallback() {
            @Override
            public void onLogin() {
                LoginNavigator.startLoginForResult((Activity) context, 10);
            }

            @Override
            public void onSkip() {
                if (finishOnSkip) {
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            }
        });
    }
}
