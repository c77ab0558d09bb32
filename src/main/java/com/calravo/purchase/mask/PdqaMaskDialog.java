/*
 * Mask for the personal Q&A message prompt. It cuts a hole over the given rect, sets the tip image
 * in createContentView and offsets the tip down from the hole. Both the auto-dismiss timer and the
 * window dim are turned off, so the mask stays until dismissed. Every dismiss sets
 * key_personal_qamsg in preferences.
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

/**
 * 个人问答消息的蒙层提示
 */
public class PdqaMaskDialog extends MaskDialog {

    private HoleView holeView;
    private ImageView tipsView;

    private Activity activity;

    public PdqaMaskDialog(Activity activity, Rect rect) {
        super(activity);
        this.activity = activity;
        positionTips(rect);
        setupWindow();
        // A delay of 0 keeps MaskDialog.show from posting the timer.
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
            // The top margin is the hole top plus the image's own height; for example, top 400 and
            // a 200-pixel bitmap put the tip's top at 600.
            relativeLayout.topMargin = rect.top + tipsBg.getHeight();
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
        tipsView.setImageResource(R.drawable.img_personal_qamsg);
        return content;
    }

    @Override
    public void dismiss() {
        // The flag is written even when MaskDialog skips closing because the Activity is
        // finishing.
        super.dismiss();
        PreferenceUtils.putBoolean(activity, "key_personal_qamsg", true);
    }
}
