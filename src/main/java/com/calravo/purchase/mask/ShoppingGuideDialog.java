/*
 * Shopping-guide mask that reuses the Q&A prompt layout with a different image. It cuts a hole
 * over the given rect and sets the tip just above it. Timer and dim are both off. Each dismiss
 * sets key_personal_shopping_guide and posts PERSONAL_SETTING on EventBus.
 */
package com.calravo.purchase.mask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.PersonalEvent;

import org.greenrobot.eventbus.EventBus;

public class ShoppingGuideDialog extends MaskDialog {
    private HoleView holeView;
    private ImageView tipsView;
    private Activity activity;

    public ShoppingGuideDialog(Activity activity, Rect rect) {
        super(activity);
        this.activity = activity;
        // Runs after the super constructor, which has already filled holeView and tipsView through
        // createContentView.
        positionTips(rect);
        setupWindow();
        setAutoDismissDelay(0);
    }

    /**
     * 定位点击区域，根据需要更新一下显示区域
     */
    private void positionTips(Rect rect) {
        holeView.setHoleRect(rect);
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        if (tipsView.getDrawable() instanceof BitmapDrawable) {
            Bitmap tipsBg = ((BitmapDrawable) tipsView.getDrawable()).getBitmap();
            // The bottom of the tip lands on the hole top; for example, top 900 and a 300-pixel
            // bitmap give 600. Unlike OrderConfirmDialog there is no cap, so a bitmap taller than
            // rect.top gives a negative margin.
            relativeLayout.topMargin = rect.top - tipsBg.getHeight();
        }
        tipsView.setLayoutParams(relativeLayout);
    }

    private void setupWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected View createContentView() {
        RelativeLayout content = (RelativeLayout) LayoutInflater.from(
                getContext()).inflate(R.layout.dialog_pdqa_mask, null);
        tipsView = (ImageView) content.findViewById(R.id.dialog_pdqa_tips);
        holeView = (HoleView) content.findViewById(R.id.dialog_hole);
        tipsView.setImageResource(R.drawable.img_personal_qa_guide);
        return content;
    }

    @Override
    public void dismiss() {
        // The flag and the event follow even if MaskDialog declined to close.
        super.dismiss();
        PreferenceUtils.putBoolean(activity, "key_personal_shopping_guide", true);
        EventBus.getDefault().post(PersonalEvent.PERSONAL_SETTING);
    }
}
