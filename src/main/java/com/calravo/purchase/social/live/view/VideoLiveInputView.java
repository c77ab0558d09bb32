/*
 * Combines an emoji input field and a confirm button, inflated from a layout, and reports
 * submitted text and keyboard changes to one registered EmojiCallback. A global-layout listener
 * detects the soft keyboard by comparing the bottom of the window's visible frame against the
 * first bottom it saw. The listener casts the constructor context to Activity, so the view must be
 * created with an Activity. Callers open the keyboard with showKeyboard and close it with
 * hideKeyboard or reset.
 */
package com.calravo.purchase.social.live.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.emoji.view.EmojiEditText;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.live.display.LiveDisplayState;

/**
 * 直播房间的键盘及输入框
 */
public class VideoLiveInputView extends LinearLayout implements View.OnClickListener {

    private EmojiEditText inputEditText;
    private CustomTextView confirmView;

    private EmojiCallback emojiCallBack;
    /**
     * Bottom of the visible frame from the first layout pass, taken as the keyboard-closed
     * baseline; zero means not yet recorded.
     */
    private int baseHeight = 0;
    /**
     * -1 marks that no layout pass has run yet, so the first pass only records a height and never
     * reports a change.
     */
    private int lastKeyboardHeight = -1;
    private int keyboardHeight = -1;
    /**
     * Selects the show threshold in the layout listener: 100dp when true, 300dp when false.
     */
    private boolean verticalScreen;
    private Context context;

    public VideoLiveInputView(Context context) {
        super(context);
        verticalScreen = LiveDisplayState.getInstance().isLandscape();
        this.context = context;
        initView();
    }

    public VideoLiveInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        verticalScreen = LiveDisplayState.getInstance().isLandscape();
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VideoLiveInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        verticalScreen = LiveDisplayState.getInstance().isLandscape();
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLiveInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        verticalScreen = LiveDisplayState.getInstance().isLandscape();
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.videolive_bottom_inputbar, this);
        ViewFinder finder = new ViewFinder(this);
        inputEditText = (EmojiEditText) finder.findView(R.id.et_input);
        confirmView = (CustomTextView) finder.findView(R.id.tv_confirm);
        bindListeners();
    }

    public void setVerticalScreen(boolean verticalScreen) {
        this.verticalScreen = verticalScreen;
    }

    private void bindListeners() {
        confirmView.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                if (baseHeight == 0) {
                    baseHeight = r.bottom;
                }

                // For example, a baseline of 1920 and a current bottom of 1100 give 820; with the
                // keyboard closed it is 0.
                keyboardHeight = baseHeight - r.bottom; // 输入法的高度

                // Acts only when the height differs from the previous pass, so repeated layouts at
                // the same height send no callbacks.
                if (lastKeyboardHeight != -1 && keyboardHeight != lastKeyboardHeight) {
                    int keyBoardHeitght = verticalScreen ? DensityUtils.dip2px(100.0F) : DensityUtils.dip2px(300.0F);
                    // A change that ends above the threshold counts as shown; a drop to zero or a
                    // smaller height, such as a small input panel, counts as closed.
                    if (keyboardHeight > keyBoardHeitght) {
                        Logger.log("jiangcheng", "*******keyboard******       show       *");
                        if (emojiCallBack != null) {
                            // In the show branch, both the visibility call and the notification
                            // depend on a callback being set, while the close branch calls setGone
                            // with true even without one.
                            WidgetUtils.setGone(VideoLiveInputView.this, false);
                            emojiCallBack.onKeyboardChanged(true);
                        }
                    } else {
                        Logger.log("jiangcheng", "*******keyboard******       close       *");
                        WidgetUtils.setGone(VideoLiveInputView.this, true);
                        if (emojiCallBack != null) {
                            emojiCallBack.onKeyboardChanged(false);
                        }
                    }
                }
                // Saved on every pass so the next comparison is against the latest height.
                lastKeyboardHeight = keyboardHeight;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; clicks on the input field fall through with no
        // action.
        switch (v.getId()) {
            case R.id.tv_confirm:
                submitInput();
                break;

        }
    }

    public void setHintMsg(String hintMsg) {
        inputEditText.setHint(hintMsg);
    }

    private void submitInput() {
        if (emojiCallBack != null) {
            // Passes the field itself so the callback can read, clear or change it directly.
            emojiCallBack.onSubmit(inputEditText, inputEditText.getText().toString());
        }
    }

    public void setEmojiCallBack(EmojiCallback emojiCallBack) {
        this.emojiCallBack = emojiCallBack;
    }

    public void clearInput() {
        inputEditText.setText("");
        // Clears the hint too, so callers must call setHintMsg again to show one.
        inputEditText.setHint("");
    }

    public void reset() {
        clearInput();
        // Uses the context kept from the constructor, so the hide only runs when that context is
        // an Activity.
        hideKeyboard(context);
    }

    public void showKeyboard() {
        // Focus is taken first and the soft input is requested 100 ms later from a message posted
        // to the field.
        inputEditText.requestFocus();
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEditText, 0);
            }
        }, 100);

    }

    /**
     * 输入键盘隐藏
     **/
    public void hideKeyboard(Context context) {    //输入法键盘隐藏
        // Other contexts are skipped, and any exception from the input service is printed rather
        // than thrown.
        if (context != null && context instanceof Activity) {
            try {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface EmojiCallback {
        void onSubmit(EditText editText, String input);

        void onKeyboardChanged(boolean show);
    }

    public void setEditTextMaxLength(int maxLength) {
        // Replaces every existing filter on the field with this single length filter.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
