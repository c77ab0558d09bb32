/*
 * Wraps an inflated shop-header layout and exposes setters that show, hide, label and wire clicks
 * on its parts. Each part is looked up once in the constructor and then changed only through these
 * methods. Visibility goes through show, which uses GONE, so a hidden part takes no space. Several
 * methods are aliases for the same view: four for the select box's visibility, three for the top
 * divider, and three more for the right-hand text.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;

/**
 * The shop row heading a shop's block in the cart, the order list, the refund list and the order
 * details: a select box, the shop name (which opens the shop), a right-hand text (coupons, order
 * state, "order details"), a gift link and a top divider.
 */
public class ShopHeaderView extends LinearLayout {

    private View topDivider;
    private ImageView selectView;
    private TextView shopName;
    private TextView stateView;
    private TextView rightView;
    private View divider;
    private TextView giftView;

    public ShopHeaderView(Context context) {
        this(context, null);
    }

    public ShopHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is inflated into this view itself, so the lookups below search its children
        // and must come after this call.
        inflate(context, R.layout.view_shop_header, this);
        topDivider = findViewById(R.id.shop_header_top_divider);
        selectView = (ImageView) findViewById(R.id.shop_header_select);
        shopName = (TextView) findViewById(R.id.shop_header_name);
        stateView = (TextView) findViewById(R.id.shop_header_state);
        rightView = (TextView) findViewById(R.id.shop_header_right);
        divider = findViewById(R.id.shop_header_divider);
        giftView = (TextView) findViewById(R.id.shop_header_gift);
        // Fills the parent's width, and the height follows the content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShopName(String name) {
        shopName.setText(name);
    }

    public CharSequence getShopName() {
        return shopName.getText();
    }

    public void setShopTitleClick(OnClickListener listener) {
        shopName.setOnClickListener(listener);
        // The name takes taps only while a listener is set; passing null turns it back into plain
        // text.
        shopName.setClickable(listener != null);
    }

    public void setArrowVisible(boolean visible) {
        // The arrow is the right compound drawable; resource 0 removes it.
        shopName.setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.drawable.arrow_right : 0, 0);
    }

    /**
     * enableShopEntry and disableShopEntry pair the arrow with the enabled state, so the name
     * looks and acts as a link or not.
     */
    public void enableShopEntry() {
        setArrowVisible(true);
        shopName.setEnabled(true);
    }

    public void disableShopEntry() {
        setArrowVisible(false);
        shopName.setEnabled(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the select box's selected look in step with the header's own state.
        super.setSelected(selected);
        selectView.setSelected(selected);
    }

    public void setSelectedClick(OnClickListener listener) {
        selectView.setOnClickListener(listener);
    }

    public void setSelectVisible(boolean visible) {
        show(selectView, visible);
    }

    public void showSelectView(boolean visible) {
        show(selectView, visible);
    }

    public void setSelectedViewVisible(boolean visible) {
        show(selectView, visible);
    }

    public void setCheckBoxVisible(boolean visible) {
        show(selectView, visible);
    }

    /** Moves the select box the given dp from the left edge. */
    public void setShopSelectedViewLeftMargin(int dp) {
        // The cast needs the select box's parent to give it margin layout params; the dp value is
        // converted through dip2px before it is stored.
        MarginLayoutParams params = (MarginLayoutParams) selectView.getLayoutParams();
        params.leftMargin = DensityUtils.dip2px(dp);
        selectView.setLayoutParams(params);
    }

    public void setOrderState(String state) {
        stateView.setText(state);
        // A null or empty state hides the view instead of leaving a blank gap.
        show(stateView, state != null && state.length() > 0);
    }

    /** Shows text in the right-hand view, in the given colour, with an optional icon on its right. */
    public void setRightText(String text, int colorRes, int iconRes) {
        rightView.setText(text);
        // colorRes is a colour resource id, resolved here, not a colour value.
        rightView.setTextColor(getResources().getColor(colorRes));
        // iconRes 0 means no icon.
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        show(rightView, true);
    }

    public void setOrderDetailLable(String text, int colorRes) {
        setRightText(text, colorRes, 0);
    }

    public void hideRightText() {
        // Clears the text as well as hiding the view, unlike hideRightView, which keeps the text.
        rightView.setText(null);
        show(rightView, false);
    }

    public void setRightViewClick(OnClickListener listener) {
        rightView.setOnClickListener(listener);
        // As with the shop name, a null listener makes the right view plain again.
        rightView.setClickable(listener != null);
    }

    public void setRightViewVisible(boolean visible) {
        show(rightView, visible);
    }

    public void showRightView() {
        show(rightView, true);
    }

    public void hideRightView() {
        show(rightView, false);
    }

    public void setGetGiftText(String text, int colorRes) {
        giftView.setText(text);
        giftView.setTextColor(getResources().getColor(colorRes));
        // Setting gift text always shows the gift view, and none of these methods hides it again.
        show(giftView, true);
    }

    public void setGetGiftViewClick(OnClickListener listener) {
        giftView.setOnClickListener(listener);
    }

    /** The line between the coupon text and the gift link. */
    public void setDividerVisible(boolean visible) {
        show(divider, visible);
    }

    public void showTopDivider(boolean visible) {
        show(topDivider, visible);
    }

    public void setTopDividerVisible(boolean visible) {
        show(topDivider, visible);
    }

    public void setTopLineVisible(boolean visible) {
        show(topDivider, visible);
    }
}
