/*
 * Builds and shows a share sheet for a ShareData. The constructor picks a layout by activity type,
 * creates the Dialog and inflates its content. share() then takes one of two paths. In a
 * VideoLiveActivity, showVideoLiveShare fills a grid from parallel icon and label lists and
 * dispatches clicks by label id. Elsewhere, a grid of five icons, or seven on a
 * ProductDetailActivity with commission enabled, dispatches clicks by position. After any item
 * click the dialog is cancelled and the field set to null, so the styling methods must be called
 * before share() and before any item is picked.
 */
package com.calravo.purchase.microshop.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.model.ShareInfo;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.productdetailnew.adapter.ShareAdapter;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;
import com.calravo.purchase.social.live.detail.VideoLiveActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareData;
import com.calravo.purchase.thirdparty.TencentShare;
import com.calravo.purchase.thirdparty.WXShare;
import com.calravo.purchase.webview.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog{

    private Activity activity;
    private Dialog dialog;
    private View contentView;
    /**
     * This is the default sheet; the constructor switches it to the video layout for the live
     * page.
     */
    private int layoutId = R.layout.share_dialog;
    /**
     * Kept as a field because the video click handler maps a grid position back to a label id
     * through it.
     */
    private List<Integer> labelIds;
    private DismissCallback dismissCallback;
    private ProductDetailPresenter presenter;


    /**
     * Runs from the dialog's own dismiss listener, which share() installs only if a callback was
     * registered beforehand.
     */
    public interface DismissCallback {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * ShareDialog 的构造方法
     *
     * @param activity the activity who starts this dialog
     */
    public ShareDialog(final Activity activity) {
        // With a null activity, the dialog, contentView and activity all stay null. share() then
        // shows a failure toast and returns, and the styling methods would dereference the null
        // dialog.
        if (activity != null) {
            if (activity instanceof VideoLiveActivity) {
                // 直播页使用视频分享布局
                layoutId = R.layout.video_share_dialog;
            }
            dialog = new Dialog(activity, R.style.dialog);
            contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
            this.activity = activity;
        }
    }

    private int getLayoutId() {
        return layoutId;
    }

    /**
     * Order must match getLabelIds entry for entry: QQ, QZone, WeChat friend, Moments, copy link.
     */
    private List<Integer> getIconIds() {
        List<Integer> iconIDs = new ArrayList<Integer>();
        iconIDs.add(R.drawable.share_qq);
        iconIDs.add(R.drawable.share_qzone);
        iconIDs.add(R.drawable.share_wx);
        iconIDs.add(R.drawable.share_cycle);
        iconIDs.add(R.drawable.copy);
        return iconIDs;
    }

    /**
     * Rebuilds the list on each call and stores it in labelIds, which the click handler later
     * indexes.
     */
    private List<Integer> getLabelIds() {
        labelIds = new ArrayList<Integer>();
        labelIds.add(R.string.share_qq_friend);
        labelIds.add(R.string.share_qzone);
        labelIds.add(R.string.share_wechat_friend);
        labelIds.add(R.string.share_wechat_moment);
        labelIds.add(R.string.share_copy_link);
        return labelIds;
    }

    private void showVideoLiveShare(final ShareData shareData){
        GridView gridView = (GridView)contentView.findViewById(R.id.share_gridview);
        ImageView closeBtn = (ImageView) contentView.findViewById(R.id.share_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });

        // The same label list that getLabelIds stores is passed here, so labelIds.get(position) in
        // the handler matches the cell that was tapped.
        gridView.setAdapter(new ShareAdapter(activity,
                getIconIds(), getLabelIds(),
                new int[]{ R.layout.share_item },
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long id) {
                        // Switching on the label resource id rather than the position keeps each
                        // handler tied to its cell, as long as both lists are reordered together.
                        switch (labelIds.get(position)){
                            case R.string.share_qq_friend:
                                new TencentShare(activity, new ShareInfo(shareData))
                                        .shareToQQ();
                                break;
                            case R.string.share_qzone:
                                new TencentShare(activity, new ShareInfo(shareData))
                                        .shareToQZone();
                                break;
                            case R.string.share_wechat_friend:
                                new WXShare(activity).shareToWechat(shareData);
                                break;
                            case R.string.share_wechat_moment:
                                new WXShare(activity).shareToWechatMoment(shareData);
                                break;
                            case R.string.share_copy_link:
                                try {
                                    // Uses the legacy android.text.ClipboardManager, whose setText
                                    // stores plain text. Any exception from it is caught, and a
                                    // failure toast is shown instead.
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(shareData.getUrl());
                                    ToastUtils.showRes(activity,
                                            R.string.copy_success);
                                } catch (Exception e) {
                                    ToastUtils.showRes(activity,
                                            R.string.copy_failed);
                                    e.printStackTrace();
                                }
                                break;
                        }

                        // Setting the field to null after cancel makes later isShowing() calls
                        // return false.
                        if(dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                    }
                }
                ,ShareAdapter.ShareSytle.VIDEOLIVE
        ));

        dialog.setContentView(contentView);
        //对话框显示
        dialog.show();
    }

    public void share(final ShareData shareData) {

        // 判断activity的状态
        if (activity == null) {
            Toast.makeText(CalravoApplication.getAppContext(), "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // The listener is attached before the paths split, so both the video and grid sheets
        // report dismissal.
        if (dismissCallback != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    dismissCallback.onDismiss(arg0);
                }
            });
        }
        if (activity instanceof VideoLiveActivity) {
            showVideoLiveShare(shareData);
            return;

        }


        // The icon order fixes the positions the click switch uses: 0 WeChat friend, 1 Moments, 2
        // QQ, 3 QZone, 4 copy link, plus 5 commission rules and 6 questionnaire in commission
        // mode.
        int[] mIconIds = null;

        if(!(activity instanceof ProductDetailActivity)) {
            mIconIds = new int[]{R.drawable.share_wx, R.drawable.share_cycle,
                    R.drawable.share_qq, R.drawable.share_qzone,
                    R.drawable.copy};

            contentView.findViewById(R.id.devider_line).setVisibility(View.GONE);
        }else{
            // Commission mode adds two extra cells and reveals the header views along with the
            // join-shop action. Without it, the divider is hidden just as on non-product pages.
            if(AppPreferences.getInstance().isCommissionEnabled(CalravoApplication.getAppContext())){
                mIconIds = new int[]{R.drawable.share_wx, R.drawable.share_cycle,
                        R.drawable.share_qq, R.drawable.share_qzone,
                        R.drawable.copy, R.drawable.commission_rules, R.drawable.questionnaire};
                contentView.findViewById(R.id.tv_share_msg).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.tv_share_title).setVisibility(View.VISIBLE);
                Logger.debug("wj","shareData.getCommission()-->" + shareData.getCommission());
                // If no commission is present, tv_commission_price keeps whatever text the layout
                // gives it.
                if(shareData.getCommission() != null){
                    ((TextView)contentView.findViewById(R.id.tv_commission_price)).setText(shareData.getCommission().getContent()+",  ");
                }
                contentView.findViewById(R.id.share_title).setVisibility(View.VISIBLE);
                bindCommissionAction(contentView.findViewById(R.id.tv_join_chuchu_shop));
            }else{
                mIconIds = new int[]{R.drawable.share_wx, R.drawable.share_cycle,
                        R.drawable.share_qq, R.drawable.share_qzone,
                        R.drawable.copy};
                contentView.findViewById(R.id.devider_line).setVisibility(View.GONE);
            }
        }

        GridView gridView = (GridView) contentView.findViewById(R.id.gv_share);
        // Labels come from the share_strs array and are paired with mIconIds, so the array order
        // must follow the icon order above.
        gridView.setAdapter(new com.calravo.purchase.thirdparty.ShareAdapter(activity, mIconIds, activity
                .getResources().getStringArray(R.array.share_strs)));

        // 设置对话框内容
        dialog.setContentView(contentView);
        // 对话框显示
        dialog.show();

        // 分享到相应平台的监听事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {

                switch (position) {
                    case 0:
                        // 微信好友
                        new WXShare(activity).shareToWechat(shareData);
                        break;
                    case 1:
                        // 朋友圈
                        new WXShare(activity).shareToWechatMoment(shareData);
                        break;
                    case 2: {
                        // qq好友
                        ShareInfo shareInfo = new ShareInfo(shareData.getTitle(),
                                shareData.getImgUrl(), shareData.getUrl(),
                                shareData.getDes(), 0);
                        new TencentShare(activity, shareInfo).shareToQQ();
                        Logger.info("share", "qq:" + shareInfo.toString());
                        break;
                    }
                    case 3: {
                        // qq空间
                        ShareInfo shareInfo = new ShareInfo(shareData.getTitle(),
                                shareData.getImgUrl(), shareData.getUrl(),
                                shareData.getDes(), 0);
                        new TencentShare(activity, shareInfo).shareToQZone();
                        Logger.info("share", "qzone:" + shareInfo.toString());
                        break;
                    }
                    case 4:
                        // 复制链接
                        try {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(shareData.getUrl());
                            ToastUtils.showText(activity, "复制成功");
                        } catch (Exception e) {
                            ToastUtils.showText(activity, "复制失败");
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        // Positions 5 and 6 only exist when the commission grid with seven icons
                        // was built.
                        openWebView(CalravoApplication.getAppContext().getResources().getString(R.string.commission_rules),ApiUrls.wxCommissionRuleUrlAlt);
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_commission_rules");
                        break;

                    case 6:
                        // The page title is read from entry 6 of the same share_strs array used
                        // for the grid labels.
                        openWebView(CalravoApplication.getAppContext().getResources().getStringArray(R.array.share_strs)[6],ApiUrls.surveyUrl);

                        break;
                    default:
                        break;
                }

                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }

            }

            private void openWebView(String title, String url) {
                MyWebViewActivity.launch(activity, title, url);
            }

        });

    }

    /**
     * 设置对话框在页面底部显示
     */
    public void setBottomGravity() {

        dialog.getWindow().setGravity(Gravity.BOTTOM);

    }

    /**
     * 设置对话框的弹出/消失动画
     *
     * @param animations
     */
    public void setWindowAnimations(int animations) {
        dialog.getWindow().setWindowAnimations(animations);
    }

    // ********************样式相关
    public void setBackgroundRes(int resId) {

        contentView.setBackgroundResource(resId);

    }

    public void setBackgroundColor(int color) {
        // Clearing the background drawable first keeps the plain color from being covered by a
        // previously set resource.
        setBackgroundRes(0);
        contentView.setBackgroundColor(color);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setDimEnabled(boolean isDimEnabled) {
        // Only the false case does anything; passing true leaves the window's current dim setting
        // as it is.
        if (!isDimEnabled) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.0f;

        }
    }

    public void fitWidth() {
        // 获取Dialog窗口
        Window win = dialog.getWindow();

        // 去掉窗口内边距
        win.getDecorView().setPadding(0, 0, 0, 0);

        // 宽度充满屏幕，高度自适应
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    /**
     * This path uses dismiss() rather than cancel() and leaves the dialog field set. The presenter
     * call is skipped when no presenter is set, but the analytics event is always sent.
     */
    private void bindCommissionAction(View viewById) {
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                }
                if (presenter != null) {
                    presenter.addProductToShop();
                }
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_commission_addtoshop");
            }
        });
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Returns false once an item click has cancelled the dialog and set the field to null.
     */
    public boolean isShowing(){
        if(dialog != null){
            return dialog.isShowing();
        }
        return false;
    }
}
