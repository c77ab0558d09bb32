/*
 * Shows a modal loading dialog in which a spinner swings and bounces above a shrinking shadow,
 * with one tip string taken at random from a resource array. The constructor inflates the layout
 * and registers this object for the dialog's cancel and dismiss callbacks, which are passed on to
 * the listener fields when they are non-null. show() starts a new animator set, sets the tip text
 * and then shows the dialog. dismiss() and onCancel both cancel the running set, because a
 * back-key cancel closes the dialog without going through dismiss(). The picked tip sits in a
 * static field, so every instance of this class shows the same tip.
 */
package com.calravo.purchase.app.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.Random;

public class AnimatedLoadingDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    /**
     * Static, so it is shared by every instance: once a tip is picked, each later show reuses it
     * until something sets it back to empty, and no code here does that.
     */
    private static String lastTip = null;

    private Dialog dialog = null;
    private ImageView spinner = null;
    private ImageView shadow = null;
    private TextView tipView = null;

    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    private Context context;
    private String[] tips;
    /**
     * A fresh set is created each time the animations start.
     */
    private com.nineoldandroids.animation.AnimatorSet animatorSet;
    /**
     * Used only to choose the index of the first tip.
     */
    private Random random;

    public AnimatedLoadingDialog(Context context) {
        super();
        this.context = context;
        setup(context);
    }

    @SuppressLint("InflateParams")
    private void setup(Context context) {
        // The dialog can be closed with the back key, which goes through onCancel, but a touch
        // outside it does not close it.
        dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        spinner = (ImageView) view.findViewById(R.id.progressDialogImage);
        shadow = (ImageView) view.findViewById(R.id.progressShadow);
        tipView = (TextView) view.findViewById(R.id.progressDialogTips);
        tips = context.getResources().getStringArray(R.array.loading_progress_tips_array);
        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        random = new Random();

        // Routing both callbacks through this object is what lets onCancel stop the animations
        // before the caller's listener runs.
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean isCancelAble) {
        if (dialog != null) {
            dialog.setCancelable(isCancelAble);
        }
    }

    public void setTitle(String title) {
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    public void show() {
        try {
            // Skipping a dialog that is already showing keeps a second show() from starting
            // another animator set over the running one. Any exception from starting the
            // animations or showing the dialog is logged by its message and not rethrown.
            if (dialog != null && !dialog.isShowing() && context != null) {
                // Both views are needed, because the set animates the spinner's rotation and
                // height and the shadow's scale.
                if (spinner != null && shadow != null) {
                    startAnimations();
                }
                showRandomTip();
                dialog.show();
            }
        } catch (Exception e) {
            Logger.log(String.valueOf(e.getMessage()));
        }
    }

    private void showRandomTip() {
        try {
            if (tipView != null && tips != null) {
                // 当前建议为空，仅显示一次
                if (TextUtils.isEmpty(lastTip)) {
                    // An empty tips array makes nextInt(0) throw IllegalArgumentException; the
                    // catch below swallows it, and the tip view keeps whatever text the layout
                    // gave it.
                    int index = random.nextInt(tips.length);
                    lastTip = tips[index];
                }
                tipView.setText(lastTip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while the underlying dialog is on screen.
     */
    public boolean isLoading() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                // Animations are stopped here, or in onCancel when a back-key cancel closes the
                // dialog without passing here.
                stopAnimations();
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.log(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // On Android a cancel also dismisses the dialog, so this runs after onCancel as well as
        // after dismiss().
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        stopAnimations();
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    private void startAnimations() {
        // With a single value the animator runs from the spinner's current rotation to 45 degrees
        // in 50 ms, tilting it before the swing begins.
        com.nineoldandroids.animation.ObjectAnimator spinnerRotation1 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(spinner, "rotation", new float[]{45.0f});
        spinnerRotation1.setDuration(50L);

        // Swings from 45 to -45 degrees and back without end, 800 ms each way. Its 50 ms start
        // delay matches the tilt above, so the swing takes over where the tilt ends.
        com.nineoldandroids.animation.ObjectAnimator spinnerRotation2 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(spinner, "rotation", new float[]{45.0f, -45.0f});

        spinnerRotation2.setRepeatMode(com.nineoldandroids.animation.ValueAnimator.REVERSE);
        spinnerRotation2.setInterpolator(new SineInterpolator());
        spinnerRotation2.setRepeatCount(com.nineoldandroids.animation.ValueAnimator.INFINITE);
        spinnerRotation2.setStartDelay(50L);
        spinnerRotation2.setDuration(800L);

        // The shadow shrinks to 60% width and 80% height while the spinner rises 60 dp. Because
        // all three reverse together, the shadow is smallest when the spinner is highest.
        com.nineoldandroids.animation.ObjectAnimator shadowScaleX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(shadow, "scaleX", new float[]{.6f});
        com.nineoldandroids.animation.ObjectAnimator shadowScaleY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(shadow, "scaleY", new float[]{.8f});
        com.nineoldandroids.animation.ObjectAnimator spinnerTranslationY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(spinner, "translationY", new float[]{DensityUtils.dip2px(-60.0f)});

        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        // Nothing orders the two groups against each other, so all five animators start when the
        // set starts, each after its own delay.
        animatorSet.playTogether(spinnerRotation1, spinnerRotation2);
        animatorSet.playTogether(applyCommonSettings(spinnerTranslationY, shadowScaleX, shadowScaleY));
        animatorSet.setStartDelay(-200L);
        animatorSet.start();
    }

    /**
     * Gives each animator an endless 400 ms reversing run after a 50 ms delay. The decelerate
     * curve slows the spinner as it reaches the top, and played in reverse it speeds up on the way
     * down, so the motion looks like a bounce. The same array is returned so it can be passed
     * straight to playTogether.
     */
    private com.nineoldandroids.animation.ObjectAnimator[] applyCommonSettings(com.nineoldandroids.animation.ObjectAnimator... animators) {
        for (com.nineoldandroids.animation.ObjectAnimator animator : animators) {
            animator.setRepeatMode(com.nineoldandroids.animation.ValueAnimator.REVERSE);
            animator.setRepeatCount(com.nineoldandroids.animation.ValueAnimator.INFINITE);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setStartDelay(50L);
            animator.setDuration(400L);
        }
        return animators;
    }

    private void stopAnimations() {
        if (animatorSet != null) {
            // Only a started set is cancelled. After a cancel isStarted() is false, so when both
            // dismiss() and onCancel run for the same close, the second call does nothing.
            if (animatorSet.isStarted()) {
                animatorSet.cancel();
            }
        }
    }

    /**
     * Maps 0 to 0, 0.25 to about 0.354, 0.5 to 0.5 and 1 to 1. The slope is about pi/2 at both
     * ends and flattens to zero at the midpoint, so the swing moves fastest at each end and slows
     * as it passes the middle angle.
     */
    private class SineInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float x) {
            float y = (float) (Math.sin(x * Math.PI) - 1);
            return (x > 0.5f ? -1 * y : y) / 2 + 0.5f;
        }
    }
}
