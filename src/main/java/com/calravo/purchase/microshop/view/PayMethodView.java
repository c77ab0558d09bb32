/*
 * A selectable payment-option row: it inflates item_paymethod and shows an icon, a name, an
 * optional description, tag badges, a corner image and, for instalment payment, a staging tip with
 * the chosen plan. The caller fills it through the setters, and setPayBalanceList both stores the
 * instalment plans and takes the marked one as the current plan. A click on the row or its check
 * box checks it, reveals the staging tip when plans exist, may open the HuabeiBottomDialog, and
 * notifies the ViewClickListener. The dialog reports the picked plan back through
 * onBalanceSelected, which rewrites the staging text and notifies the listener again. balanceList,
 * selectBalance and dialogShown are the state these paths share.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.Balance;
import com.calravo.purchase.view.HuabeiBottomDialog;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class PayMethodView extends FrameLayout implements View.OnClickListener, HuabeiBottomDialog.BalanceListener {

    private RelativeLayout rootLayout;
    private CheckBox payCheckBox;
    private ImageView payIcon;
    private TextView payNameView;
    private TextView payDescription;
    private LinearLayout tagContainer;

    private View dividerLine;
    private Context context;

    private CustomImageView tipImage;
    /**
     * Null means a plain payment method; any non-null list, even an empty one, lets a row click
     * reveal the staging tip.
     */
    private List<Balance> balanceList; // 账户分期列表
    /**
     * Set from the marked plan, from the dialog or through setmSelectBalance; setSelected shows
     * the staging tip only while this is non-null.
     */
    private Balance selectBalance; // 当前选择的分期对象
    private RelativeLayout stagingTip; // 分期提示
    private CustomTextView repayMoney; // 分期付款金额
    private HuabeiBottomDialog huabeiDialog;
    /**
     * Set after the first row click that opens the dialog, so later row clicks only check the row;
     * tapping the staging tip still opens the dialog every time.
     */
    private boolean dialogShown; // 花呗支付弹窗是否弹出过
    private String payNameValue;

    public Balance getmSelectBalance() {
        return selectBalance;
    }

    public void setmSelectBalance(Balance n) {
        this.selectBalance = n;
    }

    public PayMethodView(Context context) {
        super(context);
        initView(context);
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        View.inflate(context, R.layout.item_paymethod, this);

        ViewFinder finder = new ViewFinder(this);

        rootLayout = (RelativeLayout) finder.findView(R.id.layout);
        payCheckBox = (CheckBox) finder.findView(R.id.payCheckBox);
        payIcon = (ImageView) finder.findView(R.id.payIcon);
        payNameView = (TextView) finder.findView(R.id.payName);
        payDescription = (TextView) finder.findView(R.id.payDescription);
        tagContainer = (LinearLayout) finder.findView(R.id.tagContainer);

        dividerLine = finder.findView(R.id.dividerline);
        tipImage = (CustomImageView) finder.findView(R.id.tip_image);
        stagingTip = (RelativeLayout) finder.findView(R.id.staging_tip);
        repayMoney = (CustomTextView) finder.findView(R.id.repay_money);

        // All three targets share onClick, which tells them apart by view id.
        payCheckBox.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        stagingTip.setOnClickListener(this);
    }

    public void setPayIcon(int iconId) {
        payIcon.setImageResource(iconId);
    }

    public void setPayName(String payname) {
        this.payNameValue = payname;
        payNameView.setText(payname);
    }

    public void setPayDescription(String payDescription) {
        // A null or empty description hides the text view instead of leaving a blank line.
        if (TextUtils.isEmpty(payDescription)) {
            WidgetUtils.setGone(this.payDescription, true);
        } else {
            WidgetUtils.setGone(this.payDescription, false);
            this.payDescription.setText(payDescription);
        }
    }

    /**
     * 设置花呗分期列表
     */
    public void setPayBalanceList(List<Balance> balancelist) {
        this.balanceList = balancelist;

        if (!CollectionUtils.isEmpty(balancelist)) {
            // The loop does not stop at a match, so if several plans are marked the last one wins;
            // with none marked, selectBalance and the staging text keep their previous values.
            for (int i = 0; i < balancelist.size(); i++) {
                Balance balance = balancelist.get(i);
                if (balance.isMark()) {
                    this.selectBalance = balance;
                    // Example: a marked plan with fee 12.50 and 6 periods shows "￥12.50 x 6期".
                    repayMoney.setText(TextUtils.concat("￥", balance.getInstalment_fee(), " x ", balance.getInstalment_time(), "期"));
                }
            }
        }

    }

    public String getmPayNameStr() {
        return payNameValue;
    }

    /**
     * 修改分期提示文案
     */
    public void updateInstalmentText(Balance balance) {
        // A null plan is ignored, keeping the previous plan and text.
        if (balance != null) {
            this.selectBalance = balance;
            repayMoney.setText(TextUtils.concat("￥", balance.getInstalment_fee(), " x ", balance.getInstalment_time(), "期"));
        }
    }

    public void setPayTagLists(ArrayList<String> taglists) {
        // Each call appends; nothing here removes earlier tags from tagContainer.
        if (!CommonUtils.isListEmpty(taglists)) {
            for (String tag : taglists) {
                TextView tagTxt = createTagView(tag);
                tagContainer.addView(tagTxt);
            }
        }
    }

    /**
     * 设置右上角图片
     */
    public void setTipImage(String imageUrl) {
        // Without a URL the corner image is hidden and nothing is loaded.
        if (TextUtils.isEmpty(imageUrl)) {
            WidgetUtils.setGone(tipImage, true);
            return;
        }

        // Loading is asynchronous: the view is made visible at the end of this method, and the
        // size is corrected once the image arrives.
        ImageLoader.getInstance().loadImageWithCallback(tipImage, imageUrl, 0, new ImageLoader.ImageLoadCallback() {

            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onLoadSuccess(Object object) {
                if (object != null && object instanceof ImageInfo) {
                    float imageSizeRatio = 1;
                    ImageInfo imageInfo = (ImageInfo) object;
                    int width;
                    int height;
                    // Zero sizes become 1 so the ratio never divides by zero; the height is fixed
                    // at 15dp and the width follows the aspect ratio, e.g. a 60x20 image gives
                    // ratio 3, so the width is three times the 15dp height in pixels.
                    width = imageInfo.getWidth() == 0 ? 1 : imageInfo.getWidth();
                    height = imageInfo.getHeight() == 0 ? 1 : imageInfo.getHeight();
                    imageSizeRatio = (width * 1.0f) / height;
                    int imageHeight = DensityUtils.dip2px(15);
                    // The cast expects tipImage to sit inside a LinearLayout in item_paymethod.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipImage.getLayoutParams();
                    params.width = (int) (imageSizeRatio * imageHeight);
                    params.height = imageHeight;
                    tipImage.setLayoutParams(params);
                }
            }

            @Override
            public void onLoadStart() {

            }
        });

        WidgetUtils.setGone(tipImage, false);

    }

    private TextView createTagView(String text) {
        TextView tagView = new CustomTextView(context);
        tagView.setText(text);
        tagView.setTextSize(10);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextColor(getResources().getColor(R.color.color_white));
        tagView.setBackgroundResource(R.drawable.pay_tuijian_icon);
        // The 10 passed to setMargins is in pixels and spaces consecutive badges on their right
        // side.
        ViewGroup.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (layout != null) {
            ((ViewGroup.MarginLayoutParams) layout).setMargins(0, 0, 10, 0);
            tagView.setLayoutParams(layout);
        }
        return tagView;
    }

    @Override
    public void setSelected(boolean flag) {
        // Passing false only unchecks the box; the staging tip keeps whatever visibility it had,
        // and hideStagingTip must be called separately.
        payCheckBox.setChecked(flag);

        //如果分期列表 不为空 而且 当前选择的分期 也不为空 那就显示出来
        if (flag && this.balanceList != null && this.selectBalance != null) {
            showStagingTip();
        }
    }

    @Override
    public boolean isSelected() {
        return payCheckBox.isChecked();
    }

    public void setOnViewClickListener(ViewClickListener listener) {
        this.clickListener = listener;
    }

    ViewClickListener clickListener;

    public interface ViewClickListener {
        void onClicked();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击整个条目
            case R.id.layout:
                // No break follows, so a row click falls through and runs the check-box steps too.
                payCheckBox.setChecked(true);
            // 点击radio按钮
            case R.id.payCheckBox:
                // 花呗支付的要弹窗
                if (stagingTip.getVisibility() == View.GONE && this.balanceList != null) {
                    WidgetUtils.setGone(stagingTip, false);
                    if (!dialogShown) {
                        // 此时弹窗
                        showHuabeiDialog();
                        dialogShown = true;
                    }
                }

                // A tap on the CheckBox toggles it before onClick runs, so this forces it back to
                // checked; tapping cannot clear a selected option.
                payCheckBox.setChecked(true);

                if (clickListener != null) {
                    clickListener.onClicked();
                }
                break;

            case R.id.staging_tip:
                // 点击"x期"按钮，弹窗
                showHuabeiDialog();
                break;
        }
    }

    public void hideStagingTip() {
        WidgetUtils.setGone(stagingTip, true);
    }

    public void showStagingTip() {
        WidgetUtils.setGone(stagingTip, false);
    }

    private void showHuabeiDialog() {
        // A new dialog is built over the current balanceList on each call; it is shown only when
        // the context is a FragmentActivity, otherwise nothing appears.
        huabeiDialog = new HuabeiBottomDialog(this.balanceList);
        huabeiDialog.setBalanceListener(this);
        if (this.context instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) this.context).getSupportFragmentManager();
            huabeiDialog.show(fragmentManager, "huabeiDialog");
        }
    }

    public View getDividerLine() {
        return dividerLine;
    }

    @Override
    public void onBalanceSelected(Balance balance) {
        updateInstalmentText(balance);
        if (clickListener != null)
            clickListener.onClicked();
    }
}
