/*
 * Shows one promotion row: a tag chip naming the promotion kind, a description line and an
 * optional continue button, with the whole row opening a template page when tapped. initViews
 * inflates the layout and caches the child views. bindData must run before a tap can do anything,
 * because it stores the bean that onClick and canNavigate read. It also sets promotionType, which
 * onClick uses to pick the tracking event. Navigation happens only when the bound bean has both a
 * non-empty template and a non-empty query.
 */
package com.calravo.purchase.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;
import com.calravo.purchase.microshop.viewbean.common.PromotionTagViewBean;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class SalesPromotionTipView extends RelativeLayout implements View.OnClickListener {
    private CustomTextView continueButton;
    private TextView descView;
    private ActivityTagView iconView;
    private PromotionTagViewBean viewBean;
    private View rootContainer;
    /**
     * Starts at 0, so a tap before any recognised entity is bound sends no tracking event even if
     * navigation is possible.
     */
    private int promotionType;
    private boolean enabled = false;

    public SalesPromotionTipView(Context context) {
        super(context);
        initViews();
    }

    public SalesPromotionTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SalesPromotionTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    /**
     * Called from every constructor. Inflating with this view as parent attaches the layout's
     * children directly under this RelativeLayout. Registering this view as its own listener lets
     * a tap anywhere on the row reach onClick.
     */
    public void initViews() {
        inflate(getContext(), R.layout.view_sales_promotion, this);
        rootContainer = findViewById(R.id.root_container);
        iconView = (ActivityTagView) findViewById(R.id.iv_icon);
        descView = (TextView) findViewById(R.id.tv_desc);
        continueButton = (CustomTextView) findViewById(R.id.continue_to_buy);
        this.setOnClickListener(this);
    }

    /**
     * Views are updated in place across repeated bindings, so each branch below sets visibility
     * explicitly rather than relying on the previous state. For example, a COUPON bean gets its
     * coupon tag text, the shared tag background and colour, and promotionType 3.
     */
    public void bindData(PromotionTagViewBean vieBean) {
        // Becomes true only for the three recognised entities and drives the single tag visibility
        // decision below.
        boolean visiable = false;
        viewBean = vieBean;
        if (viewBean.getViewBeanType().getEntity() != null) {
            switch (viewBean.getViewBeanType().getEntity()) {
                case FULL_CUT:
                    iconView.setText(R.string.activity_buycut);
                    iconView.setBackgroundResource(R.drawable.bg_goodscart_sales_promotion_tag);
                    iconView.setTextColor(getResources().getColor(R.color.color_FF2054));
                    // promotionType codes: 1 full cut, 2 red packet, 3 coupon. onClick reads them
                    // for tracking. Other entities reset it to 0; a null entity leaves the earlier value.
                    promotionType = 1;
                    visiable = true;
                    break;
                case RED_PACKET:
                    iconView.setText(R.string.activity_redpacket);
                    iconView.setBackgroundResource(R.drawable.bg_goodscart_sales_promotion_tag);
                    iconView.setTextColor(getResources().getColor(R.color.color_FF2054));
                    promotionType = 2;
                    visiable = true;
                    break;
                case COUPON:
                    iconView.setText(R.string.activity_backcoupons);
                    iconView.setBackgroundResource(R.drawable.bg_goodscart_sales_promotion_tag);
                    iconView.setTextColor(getResources().getColor(R.color.color_FF2054));
                    promotionType = 3;
                    visiable = true;
                    break;
                default:
                    promotionType = 0;
                    iconView.setVisibility(GONE);
                    break;

            }
        }
        // Checks the current visibility before setting it, so an unchanged row does not call
        // setVisibility again.
        if (visiable) {
            if (iconView.getVisibility() != View.VISIBLE) {
                iconView.setVisibility(View.VISIBLE);
            }
        } else {
            if (iconView.getVisibility() != View.GONE) {
                iconView.setVisibility(View.GONE);
            }
        }
        // A null description keeps whatever text the previous binding left.
        String desc = vieBean.getDesc();
        if (null != desc && !descView.equals(descView.getText())) {
            descView.setText(desc);
        }

        // For full-cut rows the button follows the bean's enable flag, but it is hidden whenever
        // navigation is impossible. For example, enable true with an empty query still hides it.
        if (viewBean.getViewBeanType().getEntity() != null && viewBean.getViewBeanType().getEntity() == ViewBeanType.Entity.FULL_CUT) {
            boolean enable = vieBean.isEnable();
            WidgetUtils.setGone(continueButton, !enable);
            if (!canNavigate()) {
                WidgetUtils.setGone(continueButton, true);
            }
        }

        // Red-packet rows never show the continue button.
        if (viewBean.getViewBeanType().getEntity() != null && viewBean.getViewBeanType().getEntity() == ViewBeanType.Entity.RED_PACKET) {
            WidgetUtils.setGone(continueButton, true);
            if (!canNavigate()) {
                WidgetUtils.setGone(continueButton, true);
            }
        }

        // Coupon rows keep the button's current visibility unless navigation is impossible.
        if (viewBean.getViewBeanType().getEntity() != null && viewBean.getViewBeanType().getEntity() == ViewBeanType.Entity.COUPON) {
            if (!canNavigate()) {
                WidgetUtils.setGone(continueButton, true);
            }
        }

        // LayoutParams margins are in pixels, so this is 30px on each side whatever the screen
        // density. The params object is edited in place.
        LinearLayout first = (LinearLayout) findViewById(R.id.first_container);
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) first.getLayoutParams();
        marginLayoutParams.leftMargin = 30;
        marginLayoutParams.rightMargin = 30;


    }

    @Override
    public void onClick(View v) {
        // The template and query travel in a Bundle, and the -1 is passed unchanged to
        // TemplateUtils.startTemplate. Coupon rows (code 3) and code 0 navigate without sending a
        // tracking event.
        if (canNavigate()) {
            Bundle bundle = new Bundle();
            bundle.putString("template", viewBean.getTemplate());
            bundle.putString("query", viewBean.getQuery());
            TemplateUtils.startTemplate(getContext(), -1, bundle);
            if (promotionType == 2) {
                UmengStat.trackEvent(getContext(), "pc_mycart_hongbao");
            } else if (promotionType == 1) {
                UmengStat.trackEvent(getContext(), "cart_sale_reduce");
            }
        }
    }

    /**
     * True only after bindData has stored a bean whose template and query are both non-null and
     * non-empty. It gates taps in onClick and hides the continue button in bindData.
     */
    private boolean canNavigate() {
        return viewBean != null &&
                viewBean.getTemplate() != null &&
                !viewBean.getTemplate().isEmpty() &&
                viewBean.getQuery() != null &&
                !viewBean.getQuery().isEmpty();
    }
}
