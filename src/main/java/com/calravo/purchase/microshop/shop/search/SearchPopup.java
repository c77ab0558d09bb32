/*
 * Full-width search overlay shown just under the status bar, with a text field and a flowing set
 * of suggested keyword tags. The constructor builds the PopupWindow once. setKeywords fills the
 * tags and the hint, show displays the popup and toggles the soft keyboard, and dismissPopup
 * clears the field and hides the popup. The keyboard's Search action, a Search or Enter key, and a
 * tag tap all go through submitSearch. submitSearch picks the typed text, or else a non-default
 * hint, and passes it to the SearchSubmitListener.
 */
package com.calravo.purchase.microshop.shop.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravo.core.fonts.CustomEditText;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.keyboard.KeyboardUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.widget.FlowLayout;
import com.calravo.purchase.microshop.bean.response.ShopSearchKeyItem;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

public class SearchPopup {
    private Activity activity;
    private CustomEditText searchInput;
    private CustomTextView cancelView;
    private FlowLayout tagContainer;
    private PopupWindow popupWindow;
    private List<ShopSearchKeyItem> keywords;
    private ShopSearchKeyItem selectedKeyword;
    private SearchSubmitListener listener;
    private View contentView;
    private View anchorView;

    public SearchPopup(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        buildPopup();
    }

    private void buildPopup() {
        // Guarded so that a repeated call reuses the inflated views and window instead of building
        // new ones.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.activity_shop_search, null);
            cancelView = (CustomTextView) contentView.findViewById(R.id.tv_cancel_text);
            searchInput = (CustomEditText) contentView.findViewById(R.id.tv_search_text);
            tagContainer = (FlowLayout) contentView.findViewById(R.id.fl_tags_container);

            // 高度为屏幕高度减去状态栏高度
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    com.calravo.core.utils.device.DensityUtils.getScreenHeight(activity)
                            - com.calravo.core.utils.device.DensityUtils.getStatusBarHeight(activity));
            // Focusable lets the EditText inside take keyboard input, and INPUT_METHOD_NEEDED lets
            // the soft keyboard appear over the popup.
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });

            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The IME Search action is checked first; a plain IME action may come with a
                    // null event, so the key-code checks run only when an event exists. Returning
                    // true consumes the action so the field does not handle it further.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // 搜索按钮
                        submitSearch(searchInput.getText().toString().trim());
                        return true;
                    } else {
                        if (event != null) {
                            final int keyCode = event.getKeyCode();
                            if (KeyEvent.KEYCODE_SEARCH == keyCode) {
                                // 搜索键
                                submitSearch(searchInput.getText().toString().trim());
                                return true;
                            } else if (KeyEvent.KEYCODE_ENTER == keyCode) {
                                // 回车键
                                submitSearch(searchInput.getText().toString().trim());
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            // A background drawable is set, even a transparent one; on older Android versions a
            // PopupWindow only closes on outside touches when it has one.
            popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_transparent)));
        }
    }

    private void submitSearch(String keyword) {
        // An empty argument falls back to the field's raw, untrimmed text, so a tag term passed in
        // is used no matter what the field holds.
        if (TextUtils.isEmpty(keyword)) {
            keyword = searchInput.getText().toString();
        }
        // The hint acts as the default keyword when nothing is typed; setKeywords may have
        // replaced it with a suggested term.
        String hint = searchInput.getHint().toString().trim();
        // Cases traced: typed "shoes" submits "shoes" and closes the popup. An empty field whose
        // hint setKeywords changed to "boots" submits "boots" and logs the default-search event.
        // An empty field still showing the store_search_hint text only shows the empty-search
        // toast. Without a listener, only the both-empty case does anything.
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(hint)) {
            ToastUtils.showToast(activity, R.string.search_string_empty);
        } else if (listener != null) {
            if (!TextUtils.isEmpty(keyword)) {
                listener.submitKeyword(keyword);
                dismissPopup();
            } else if (!TextUtils.isEmpty(hint) && !hint.equals(searchInput.getContext().getResources().getString(R.string.store_search_hint))) {
                listener.submitKeyword(hint);
                UmengStat.onEvent("shop_search_default");
                dismissPopup();
            } else {
                ToastUtils.showToast(activity, R.string.search_string_empty);
            }
        }
    }

    /**
     * The hint changes only when the selected keyword has terms, otherwise the previous hint
     * stays. keywords must not be null, since it is iterated directly.
     */
    public void setKeywords(ShopSearchKeyItem selectedKeyword, List<ShopSearchKeyItem> keywords) {
        this.selectedKeyword = selectedKeyword;
        this.keywords = keywords;
        // Old tags are removed first, so repeated calls replace the tags rather than append to
        // them.
        tagContainer.removeAllViews();
        if (this.selectedKeyword != null && !TextUtils.isEmpty(this.selectedKeyword.getTerms())) {
            searchInput.setHint(this.selectedKeyword.getTerms());
        }
        for (final ShopSearchKeyItem item : this.keywords) {
            if (item != null && !TextUtils.isEmpty(item.getTerms())) {
                tagContainer.addView(createKeywordView(item));
            }
        }
    }

    private View createKeywordView(final ShopSearchKeyItem item) {
        CustomTextView textView = new CustomTextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes are given in dp and converted to pixels; the 10dp right and bottom margins space
        // the tags within the flow layout.
        params.setMargins(0, 0, DensityUtils.dip2px(10.0f), DensityUtils.dip2px(10.0f));
        textView.setLayoutParams(params);
        textView.setText(item.getTerms());
        textView.setMinWidth(DensityUtils.dip2px(28.0f));
        textView.setBackground(activity.getResources().getDrawable(R.drawable.bg_shop_recommend_word));
        textView.setPadding(DensityUtils.dip2px(25.0f), DensityUtils.dip2px(5.0f), DensityUtils.dip2px(25.0f), DensityUtils.dip2px(5.0f));
        textView.setTextColor(activity.getResources().getColor(R.color.color_333333));
        textView.setTextSize(12);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.getTerms())) {
                    submitSearch(item.getTerms().trim());
                    // The keyboard is hidden after submitting, whether or not submitSearch
                    // accepted the term and closed the popup.
                    KeyboardUtils.hideSoftInput(activity);
                    UmengStat.onEvent("shop_search_recommend");
                }
            }
        });

        return textView;
    }

    public void show() {
        if (activity != null && popupWindow != null && !popupWindow.isShowing()) {
            // Gravity.TOP with a y offset of the status bar height places the popup just below the
            // status bar. Its height, set in buildPopup as screen height minus status bar height,
            // then fills the rest of the screen.
            popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, com.calravo.core.utils.device.DensityUtils.getStatusBarHeight(activity));
        }
        //弹出软键盘
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput runs even when the popup was already showing, and it toggles rather than
        // forces, so the result depends on whether the keyboard is already up.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void dismissPopup() {
        if (searchInput != null) {
            // The text is cleared on every dismiss so that the next show starts with an empty
            // field.
            searchInput.setText("");
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isPopupShowing() {
        // popupWindow is created in the constructor, so this call is always on a built window.
        return popupWindow.isShowing();
    }

    public void setListener(SearchSubmitListener listener) {
        this.listener = listener;
    }

    public interface SearchSubmitListener {
        void submitKeyword(String keyword);
    }
}
