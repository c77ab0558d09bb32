/*
 * Plays a five-stage add-to-cart animation: the image pops in, flies to the cart while shrinking,
 * and fades out, then the cart badge container grows and shrinks back. prepareAnimators builds
 * every ObjectAnimator up front from the fly offset. startAttachAnimation starts only the first
 * AnimatorSet. Each later set is configured and started from the previous set's onAnimationEnd by
 * a listener inner class, so the stages run strictly in sequence, about 2000 ms in all (400 + 800
 * + 400 + 200 + 200). setShoppingCartView must be called before prepareAnimators, and the last
 * stage reports its events to the animated ImageView cast to an AnimatorListener.
 */
package com.calravo.purchase.microshop.productdetailnew.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.utils.lang.Preconditions;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailBottomView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CartAnimationHelper {

    /**
     * Stage durations in milliseconds; each one is set on a whole AnimatorSet, so every animator
     * inside that set shares it.
     */
    private final long attachDuration = 400;

    private final long flyDuration = 800;

    private final long fadeDuration = 400;

    private final long badgeUpDuration = 200;

    private final long badgeDownDuration = 200;

    private final float initialScale = 0.5f;

    private final float fullScale = 1f;

    private final float shrinkScale = 0.5f;

    private final float badgeScaleMin = 0.5f;

    private final float badgeScaleBase = 0.5f;

    /**
     * These animators stay null until prepareAnimators runs; startAttachAnimation and the listener
     * classes read them, so that call must come first.
     */
    private ObjectAnimator attachAlphaIn;

    private ObjectAnimator attachScaleXUp;

    private ObjectAnimator attachScaleYUp;

    private ObjectAnimator flyTranslateX;

    private ObjectAnimator flyTranslateY;

    private ObjectAnimator attachScaleXDown;

    private ObjectAnimator attachScaleYDown;

    private ObjectAnimator attachAlphaOut;

    private ObjectAnimator badgeScaleXUp;

    private ObjectAnimator badgeScaleYUp;

    private ObjectAnimator badgeScaleXDown;

    private ObjectAnimator badgeScaleYDown;

    /**
     * One set per stage, created once in the constructor and reused by every run; each run adds
     * its animators again with play() and replaces the set's listener.
     */
    private AnimatorSet attachSet;

    private AnimatorSet flySet;

    private AnimatorSet fadeSet;

    private AnimatorSet badgeUpSet;

    private AnimatorSet badgeDownSet;

    private ImageView attachImageView;

    private ProductDetailBottomView shoppingCartView;

    /**
     * The image view is kept for the helper's lifetime, and every image animator targets it.
     */
    public CartAnimationHelper(ImageView imageView) {
        attachImageView = imageView;
        attachSet = new AnimatorSet();
        flySet = new AnimatorSet();
        fadeSet = new AnimatorSet();
        badgeUpSet = new AnimatorSet();
        badgeDownSet = new AnimatorSet();
    }

    /**
     * Rebuilds all twelve animators for one run. dx and dy are added to the image's current
     * translation, so with translationX 0 and dx 500 the fly stage moves it from 0 to 500. The
     * badge animators target the container returned by the cart view, so setShoppingCartView must
     * already have supplied a view.
     */
    public void prepareAnimators(float dx, float dy) {
        Preconditions.checkNotNull(attachImageView, "mAttachImageView");
        //贴图View动画集
        attachAlphaIn = ObjectAnimator.ofFloat(attachImageView, "alpha", 0f, 1f);
        attachScaleXUp = ObjectAnimator.ofFloat(attachImageView, "scaleX",  0f, 1.2f);
        attachScaleYUp = ObjectAnimator.ofFloat(attachImageView, "scaleY", 0f, 1.2f);
        //飞行动画
        flyTranslateX = ObjectAnimator.ofFloat(attachImageView, "translationX", attachImageView.getTranslationX(), attachImageView.getTranslationX() + dx);
        flyTranslateY = ObjectAnimator.ofFloat(attachImageView, "translationY", attachImageView.getTranslationY(), attachImageView.getTranslationY() + dy);
        // The fly stage starts both scales at 1 and halves them by the time the image reaches the
        // cart.
        attachScaleXDown = ObjectAnimator.ofFloat(attachImageView, "scaleX", 1f, 0.5f);
        attachScaleYDown = ObjectAnimator.ofFloat(attachImageView, "scaleY", 1f, 0.5f);
        //淡出动画
        attachAlphaOut = ObjectAnimator.ofFloat(attachImageView, "alpha", 1f, 0f);
        //挂件放大动画
        RelativeLayout bagdeContainer = shoppingCartView.getMessageNumberContainer();
        // The badge grows to 1.2 in one stage and returns from 1.2 to 1 in the next, so it ends at
        // its normal size.
        badgeScaleXUp = ObjectAnimator.ofFloat(bagdeContainer, "scaleX", 1f, 1.2f);
        badgeScaleYUp = ObjectAnimator.ofFloat(bagdeContainer, "scaleY", 1f, 1.2f);
        //挂件缩小动画
        badgeScaleXDown = ObjectAnimator.ofFloat(bagdeContainer, "scaleX", 1.2f, 1f);
        badgeScaleYDown = ObjectAnimator.ofFloat(bagdeContainer, "scaleY", 1.2f, 1f);
    }

    /**
     * 动画链前半部——贴图传送动画
     */
    public void startAttachAnimation() {
        // Returns without starting when the image or the badge container has a view Animation
        // attached that has not ended, or while any stage of the animator chain is still started.
        if ((attachImageView.getAnimation() != null && !attachImageView.getAnimation().hasEnded()) || (shoppingCartView.getMessageNumberContainer().getAnimation() != null && !shoppingCartView.getMessageNumberContainer().getAnimation().hasEnded())) {
            return;
        }
        if (attachSet.isStarted() || flySet.isStarted() || fadeSet.isStarted() || badgeUpSet.isStarted() || badgeDownSet.isStarted()) {
            return;
        }

        // Pop-in stage: alpha goes from 0 to 1 while both scales go from 0 to 1.2, all three
        // together over 400 ms.
        attachSet.play(attachAlphaIn).with(attachScaleXUp).with(attachScaleYUp);
        attachSet.setDuration(attachDuration);
        // Clearing listeners before adding one keeps repeated runs from stacking FlyToCartListener
        // instances, which would otherwise start the next stage more than once.
        attachSet.removeAllListeners();
        attachSet.addListener(new FlyToCartListener());
        attachSet.setInterpolator(new AccelerateInterpolator(0.5f));
        attachSet.start();
        // The image becomes visible here; nothing in the chain sets it back, and the fade stage
        // only takes alpha to 0.
        attachImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before prepareAnimators; BadgeDownListener also reads this field, with a null
     * check, when the chain ends.
     */
    public void setShoppingCartView(ProductDetailBottomView cartView) {
        shoppingCartView = cartView;
    }

    /**
     * Chains the pop-in stage to the fly stage; as an inner class it reads the outer helper's
     * animators and sets.
     */
    public class FlyToCartListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Translation and shrink run together over 800 ms on a decelerating curve, so the
            // image slows as it nears the cart.
            flySet.play(flyTranslateX).with(flyTranslateY).with(attachScaleXDown).with(attachScaleYDown);
            flySet.setDuration(flyDuration);
            flySet.removeAllListeners();
            flySet.addListener(new FadeOutListener());
            flySet.setInterpolator(new DecelerateInterpolator(1f));
            flySet.start();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Chains the fly stage to the fade stage.
     */
    public class FadeOutListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            fadeSet.play(attachAlphaOut);
            fadeSet.setDuration(fadeDuration);
            fadeSet.removeAllListeners();
            // When the fade set ends, it hands off to the badge grow stage.
            fadeSet.addListener(new BadgeUpListener());
            fadeSet.setInterpolator(new AccelerateInterpolator(0.5f));
            fadeSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Chains the fade stage to the badge grow stage.
     */
    public class BadgeUpListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            badgeUpSet.play(badgeScaleXUp).with(badgeScaleYUp);
            badgeUpSet.setDuration(badgeUpDuration);
            badgeUpSet.removeAllListeners();
            badgeUpSet.addListener(new BadgeDownListener());
            badgeUpSet.setInterpolator(new AccelerateInterpolator(0.5f));
            badgeUpSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Ends the chain: refreshes the cart count, then plays the badge shrink stage.
     */
    public class BadgeDownListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The cart count is refreshed while the badge is at its largest, just before it
            // shrinks back.
            if (shoppingCartView != null) {
                shoppingCartView.refreshGoodsCartNumber();
            }
            badgeDownSet.play(badgeScaleXDown).with(badgeScaleYDown);
            badgeDownSet.setDuration(badgeDownDuration);
            badgeDownSet.removeAllListeners();
            // The last stage reports to the image view itself. The cast holds only when the helper
            // was built with a view that implements AnimatorListener, as GoodsCartAnimatorView
            // does.
            badgeDownSet.addListener((Animator.AnimatorListener) attachImageView);
            badgeDownSet.setInterpolator(new AccelerateInterpolator(0.5f));
            badgeDownSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }
}
