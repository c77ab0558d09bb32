/*
 * Provides a React Native loading view named CLRNLoadingView: a swinging, bouncing image with a
 * pulsing shadow and a tip line picked at random from a string array. createViewInstance inflates
 * the layout, stores its child views and a new AnimatorSet in fields, then startLoading builds and
 * starts the animations and fills in the tip. An attach listener restarts the set on attach and
 * cancels it on detach. The per-view fields are replaced on each new instance, while the chosen
 * tip is static and shared by all instances.
 */
package com.calravo.purchase.react.view;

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
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Random;

public class LoadingViewManager extends SimpleViewManager<View> {

    /**
     * Chosen once while empty and then reused, so every later loading view in the process shows
     * the same tip.
     */
    private static String currentTip = null;

    private ImageView loadingImage = null;
    private ImageView shadowImage = null;
    private TextView tipsView = null;

    private String[] tips;
    private AnimatorSet animatorSet;
    private Random random;
    @Override
    public String getName() {
        return "CLRNLoadingView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext context) {
        View view = null;
        // A view is only built when the context has a current activity; otherwise null is
        // returned.
        if (context != null && context.getCurrentActivity() != null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.progress_dialog,null);
            loadingImage = (ImageView) view.findViewById(R.id.progressDialogImage);
            shadowImage = (ImageView) view.findViewById(R.id.progressShadow);
            tipsView = (TextView) view.findViewById(R.id.progressDialogTips);

            tips = context.getResources().getStringArray(R.array.loading_progress_tips_array);
            animatorSet = new AnimatorSet();
            random = new Random();
            startLoading();
            // Captured in a local so the listener keeps controlling this view's set after the
            // field is replaced by a later instance.
            final AnimatorSet viewAnimatorSet = animatorSet;
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!viewAnimatorSet.isStarted()) {
                        viewAnimatorSet.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    viewAnimatorSet.cancel();
                }
            });
        }
        return view;
    }

    /**
     * 开始加载
     */
    private void startLoading() {
        // Animation or tip failures are logged and swallowed, so view creation still returns the
        // inflated view.
        try {
            if (loadingImage != null && shadowImage != null) {
                startRotation();// 启动动画
            }
            showRandomTip();// 显示对话框文字
        } catch (Exception e) {
            Logger.error(e.getMessage() + "");
        }
    }

    /**
     * 显示一句随机提示语
     */
    private void showRandomTip() {
        try {
            if (tipsView != null && tips != null) {
                if (TextUtils.isEmpty(currentTip)) {
                    // nextInt needs a non-empty array; an empty one throws, and the catch below
                    // handles it.
                    int index = random.nextInt(tips.length);
                    currentTip = tips[index];
                }
                tipsView.setText(currentTip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动摇摆、阴影缩放和上下跳动的动画
     */
    private void startRotation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(loadingImage, "rotation", 45.0F);
        animator1.setDuration(50L);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(loadingImage, "rotation", 45.0F, -45.0F);
        animator2.setRepeatMode(ValueAnimator.REVERSE);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setInterpolator(new SineInterpolator());
        animator2.setStartDelay(50L);
        animator2.setDuration(800L);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(shadowImage, "scaleX", 0.6f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(shadowImage, "scaleY", 0.8f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(loadingImage, "translationY", new float[]{DensityUtils.dip2px(-60.0F)});

        // The swing, a quick 45-degree tilt followed by an endless 45 to -45 sweep every 800 ms,
        // runs alongside the bounce group, in which the image rises by 60 dp while the shadow
        // shrinks to 0.6 by 0.8, each reversing every 400 ms.
        animatorSet.playTogether(animator1, animator2);
        animatorSet.playTogether(configureAnimators(animator5, animator3, animator4));
        animatorSet.setStartDelay(-200L);
        animatorSet.start();
    }

    /**
     * 为不同的动画配置相同的属性
     */
    private ObjectAnimator[] configureAnimators(ObjectAnimator... animators) {
        // Each animator reverses forever with deceleration, so the bounce eases into its top and
        // the shadow into its smallest size before coming back.
        for (ObjectAnimator animator : animators) {
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setStartDelay(50L);
            animator.setDuration(400L);
        }

        return animators;
    }
    private class SineInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float t) {
            // Maps 0 to 0, 0.25 to about 0.35, 0.5 to 0.5, 0.75 to about 0.65 and 1 to 1; negating
            // past the midpoint mirrors the curve, so motion is fastest at both ends and slows
            // through the middle.
            float value = (float) (Math.sin(Math.PI * t) - 1);
            if (t > 0.5f) {
                value = -value;
            }
            return value / 2 + 0.5f;
        }

    }
}
