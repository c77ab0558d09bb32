/*
 * Shows one cart product with image, name, SKU text, price and a selection checkbox, and lets the
 * user change the quantity with the inline add/subtract control or through a GoodsCartEditDialog
 * opened by tapping the number. setSkuNumber stores the current and maximum quantity strings that
 * the dialog's listeners read later, and wires both the inline buttons and the dialog, so the
 * dialog opens only after it has been called. Add and subtract taps are not applied here; they go
 * to OnAddOrSubListener with a flag saying where they came from. Checkbox and SKU taps go through
 * onClick to listeners supplied by the caller.
 */
package com.calravo.purchase.microshop.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

/**
 * 购物车商品操作View
 */
public class ProductInfoEditView extends FrameLayout implements
        View.OnClickListener {

    private CustomImageView productImg;
    TextView productNameView;
    private TextView priceView;
    private TextView skuValueView;
    private CheckBox selectedCheckBox;
    private OnClickListener selectedClickListener;
    private OnClickListener skuClickListener;
    /**
     * Created once in initView and reused for every quantity edit; its limits are refreshed each
     * time the number is tapped.
     */
    private GoodsCartEditDialog numberEditView;
    
    private NumberAddAndSubView addAndSubView;
    /**
     * Kept as the strings passed to setSkuNumber; maxNumber is converted with
     * CommonUtils.parseIntSafe wherever a comparison is needed. The anonymous listeners read these
     * fields at event time, so they see the latest values.
     */
    private String buyNumber;
    private String maxNumber;
    /**
     * Holds the watcher added on the latest dialog opening, so the next opening can remove it
     * before it adds a fresh one.
     */
    private TextWatcher numberWatcher;
    /**
     * Stays null until setOnAddOrSubClickListener is called; while it is null, add and subtract
     * taps are ignored.
     */
    OnAddOrSubListener addOrSubListener;
    public void setOnAddOrSubClickListener(OnAddOrSubListener addOrSubListener){
        this.addOrSubListener = addOrSubListener;
    }

    /**
     * The flag tells the receiver where the tap came from: 1 for the inline add/subtract control
     * and 2 for the dialog's add and delete buttons.
     */
    public interface OnAddOrSubListener {
        public void onAdd(int flag);

        public void onSub(int flag);
    }
    
    public ProductInfoEditView(Context context) {
        super(context);
        initView(context);
    }

    public ProductInfoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductInfoEditView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The inline control only forwards taps with flag 1 and does not change the count itself, so
     * the caller must call this method again with the new values for the display to change.
     */
    public void setSkuNumber(String buyNumber, String maxNumber) {
        this.buyNumber = buyNumber;
        this.maxNumber = maxNumber;
        addAndSubView.setNumber(this.buyNumber, this.maxNumber);
        
        //添加加减按钮监听
        addAndSubView.setOnNumberAddListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                   if (null != addOrSubListener) {
                       addOrSubListener.onAdd(1);
                   }
               }
           });
        //减
        addAndSubView.setOnNumberSubListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                   if (null != addOrSubListener) {
                       addOrSubListener.onSub(1);
                   }
               }
           });
        // The dialog is wired after the fields are stored because its limits and its text watcher
        // read buyNumber and maxNumber.
        setupNumberListeners();
    }
    //设置点击数量的监听
    private void setupNumberListeners() {
        // The limits are set now and again on every opening, so new values from a later
        // setSkuNumber call reach the dialog when it next opens.
        numberEditView.setNumberLimits(buyNumber, maxNumber);
        addAndSubView.setOnNumberClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                numberEditView.setNumberLimits(buyNumber, maxNumber);
                numberEditView.setMessage("修改购买数量");
                numberEditView.setCancelable(true);
                numberEditView.show();
                // Puts the cursor at an index equal to the length of buyNumber, which is after the
                // last digit when the field holds that number.
                numberEditView.getNumberEditText().setSelection(
                        buyNumber.length());
                // The focus and soft keyboard request is delayed 200 ms so it runs after show()
                // has started displaying the dialog.
                numberEditView.getNumberEditText().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        numberEditView.getNumberEditText().requestFocus();
                        InputMethodManager imm = (InputMethodManager) numberEditView
                                .getNumberEditText().getContext()
                                .getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(numberEditView.getNumberEditText(), 0);

                    }
                }, 200);

                // Each opening creates a new watcher. Removing the previous one first stops
                // watchers from piling up and running several times on every edit.
                numberEditView.getNumberEditText().removeTextChangedListener(numberWatcher);
                numberEditView.getNumberEditText().addTextChangedListener(
                        numberWatcher = new TextWatcher() {

                            @Override
                            public void onTextChanged(
                                    CharSequence s, int start,
                                    int before, int count) {
                                // Only edits that begin at index 2 or later, from the third digit
                                // on, are checked here; a value above the maximum is replaced by
                                // the maximum string.
                                if (start > 1) {
                                    int buyNum = Integer
                                            .parseInt(s.toString());
                                    if (buyNum > CommonUtils
                                            .parseIntSafe(maxNumber)) {
                                        numberEditView.getNumberEditText().setText(
                                                maxNumber);
                                    } else {
                                        if (buyNum < 1) {
                                            String editText = String
                                                    .valueOf(1);

                                        }
                                    }
                                }

                            }

                            @Override
                            public void beforeTextChanged(
                                    CharSequence s, int start,
                                    int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(
                                    Editable edit) {
                                if (edit != null
                                        && !edit.equals("")) {
                                    // Text that cannot be parsed, such as an emptied field, leaves
                                    // buyNum at 0. It then falls into the below-1 branch and, when
                                    // the maximum is at least 1, the field is reset to "1".
                                    int buyNum = 0;
                                    try {
                                        buyNum = Integer
                                                .parseInt(edit
                                                        .toString());
                                    } catch (NumberFormatException e) {

                                    }
                                    // Example with maxNumber "5": typing 8 gives buyNum 8 > 5, so
                                    // the field becomes "5" and a toast shows the limit. Clearing
                                    // the field gives buyNum 0, so it becomes "1". With a maximum
                                    // of 0, a value of 0 is left as it is.
                                    int maxNum = CommonUtils.parseIntSafe(maxNumber);
                                    if (buyNum > maxNum) {
                                        // setText re-enters this watcher. The second pass sees a
                                        // value inside the range and makes no further change, so
                                        // the recursion stops after one level.
                                        numberEditView
                                                .getNumberEditText()
                                                .setText(
                                                        String.valueOf(maxNum));

                                        // The cast requires this view to have been created with an
                                        // Activity context.
                                        ToastUtils
                                                .show((Activity) getContext(),
                                                        "最大购买量为" + maxNumber
                                                                + "件");
                                    } else {
                                        if (buyNum < 1 && maxNum >= 1) {
                                            numberEditView
                                                    .getNumberEditText()
                                                    .setText(
                                                            String.valueOf(1));

                                        }
                                    }

                                    // setText resets the cursor, so it is moved back to the end of
                                    // whatever text is now in the field.
                                    CharSequence text = numberEditView
                                            .getNumberEditText().getText();
                                    if (text instanceof Spannable) {
                                        Spannable spanText = (Spannable) text;
                                        Selection.setSelection(
                                                spanText,
                                                text.length());
                                    }
                                    // Keeps the dialog's own number in step with the field after
                                    // any clamping.
                                    numberEditView
                                            .setNumber(CommonUtils
                                                    .parseIntSafe(text
                                                            .toString()));
                                }

                            }
                        });

            }
        });
        numberEditView
                .setAddListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no listener set, the tap does nothing, including no re-sync of the
                        // dialog's number.
                        if (addOrSubListener != null) {
                            addOrSubListener.onAdd(2);
                            // The field is read after onAdd returns, so the dialog's number is
                            // synced from whatever text the field holds at that point.
                            CharSequence text = numberEditView
                                    .getNumberEditText().getText();
                            int buyNumAfterClick = Integer
                                    .parseInt(text.toString());
                            numberEditView
                                    .setNumber(buyNumAfterClick);

                        }

                    }
                });
        numberEditView
                .setDelListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (addOrSubListener != null) {
                            addOrSubListener.onSub(2);
                            CharSequence text = numberEditView
                                    .getNumberEditText().getText();
                            int buyNumAfterClick = Integer
                                    .parseInt(text.toString());
                            numberEditView
                                    .setNumber(buyNumAfterClick);
                        }

                    }
                });
    }
    
    /**
     * Inflates the layout into this view and caches the child views. The checkbox and SKU text
     * send their clicks to this class's onClick.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.product_info_edit_view, this);
        ViewFinder finder = new ViewFinder(view);

        productImg = (CustomImageView) finder.findView(R.id.productImg);
        productNameView = (TextView) finder.findView(R.id.productName);
        skuValueView = (TextView) finder.findView(R.id.productSkuValue);
        priceView = (TextView) finder.findView(R.id.productPrice);
        selectedCheckBox = (CheckBox) finder.findView(R.id.productSelectedView);
        addAndSubView = (NumberAddAndSubView) finder.findView(R.id.edit_add_and_sub_view);
        selectedCheckBox.setOnClickListener(this);
        skuValueView.setOnClickListener(this);
        if (numberEditView == null) {
            numberEditView = new GoodsCartEditDialog(getContext());
        }
        RelativeLayout infoContainer = (RelativeLayout) view.findViewById(R.id.productEditContainer);
        // Sets 10 dp of top and bottom padding, converted to pixels, and zero left and right
        // padding, which replaces any horizontal padding from the layout.
        infoContainer.setPadding(0, DensityUtils.dip2px(10), 0, DensityUtils.dip2px(10));
    }

    /**
     * An empty or null title hides the name view completely instead of showing blank text;
     * setProductSku hides the SKU view the same way.
     */
    public void setProductName(String title) {
        if (TextUtils.isEmpty(title)) {
            productNameView.setVisibility(View.GONE);
        } else {
            productNameView.setVisibility(View.VISIBLE);
            productNameView.setText(title);
        }
    }
    
    public void setProductSku(String productSku){
        if (TextUtils.isEmpty(productSku)) {
            skuValueView.setVisibility(View.GONE);
        }else{
            skuValueView.setVisibility(View.VISIBLE);
            skuValueView.setText(productSku);
        }
    }

    /**
     * Negative prices show the fixed text "￥0"; any other price is shown after "￥" as formatted by
     * CommonUtils.formatTwoDecimals.
     */
    public void setProductPrice(double price) {
        if (price < 0) {
            priceView.setText("￥0");
        } else {
            priceView.setText("￥" + CommonUtils.formatTwoDecimals(price));
        }
    }
    
    /**
     * Null or unparsable input is logged and shown as price 0. Zero is not negative, so it goes
     * through the formatted branch rather than the fixed "￥0" text.
     */
    public void setProductPrice(String price) {
        try {
            setProductPrice(Double.parseDouble(price));
        } catch (NumberFormatException e) {
            Logger.error(e.getMessage());
            setProductPrice(0);
        }catch(NullPointerException e){
            Logger.error(e.getMessage());
            setProductPrice(0);
        }
    }

    public void setIsSelected(boolean isSelected) {
        selectedCheckBox.setChecked(isSelected);
    }

    public CustomImageView getProductImg() {
        return productImg;
    }

    public void setOnProductSelected(OnClickListener listener) {
        selectedClickListener = listener;
    }
    
    public void setOnProductSku(OnClickListener listener){
        skuClickListener = listener;
    }
    
    public GoodsCartEditDialog getGoodscartNumberEditView() {
        return numberEditView;
    }
    
    /**
     * Clicks are routed by view id to the listeners given to setOnProductSelected and
     * setOnProductSku; a missing listener makes the click a no-op.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.productSelectedView:
            if (selectedClickListener != null) {
                selectedClickListener.onClick(v);
            }
            break;
        case R.id.productSkuValue:
            if (skuClickListener != null) {
                skuClickListener.onClick(v);
            }
            break;
        }
    }
}
