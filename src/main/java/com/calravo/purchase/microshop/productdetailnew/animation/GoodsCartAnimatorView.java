/*
 * An ImageView that flies itself into the shopping cart: it measures its offset to a destination
 * view and hands that offset to a CartAnimationHelper built around itself. Callers set the
 * destination and cart views, then call startFlyAnimation. The view is also the AnimatorListener
 * of the helper's last stage. It forwards those events to the listener given to
 * setOnAnimatorListener, so callers learn when the whole chain has finished.
 */
package com.calravo.purchase.microshop.productdetailnew.animation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.lang.Preconditions;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailBottomView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GoodsCartAnimatorView extends ImageView  implements Animator.AnimatorListener {

    private CartAnimationHelper cartAnimator;

    private View destinationView;

    private Animator.AnimatorListener animatorListener;

    private ProductDetailBottomView shoppingCartView;

    public GoodsCartAnimatorView(Context context) {
        super(context);
        initAnimator();
    }

    public GoodsCartAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public GoodsCartAnimatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimator();
    }

    /**
     * Every constructor builds the helper around this view, which lets the view serve as the final
     * stage's listener.
     */
    private void initAnimator() {
        cartAnimator = new CartAnimationHelper(this);
    }

    public void setDestinationView(View destinationView) {
        this.destinationView = destinationView;
    }

    /**
     * The measurement is posted to the view's message queue, so positions are read later on the UI
     * thread rather than during this call; destinationView must be set by then. The offset is
     * destination minus source: a source at (100, 800) and a destination at (600, 1500) give dx
     * 500 and dy 700.
     */
    public void startFlyAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                Preconditions.checkNotNull(destinationView, "mDestinationView");
                int sourceLocation[] = new int[2];
                getLocationInWindow(sourceLocation);

                int destLocation[] = new int[2];
                destinationView.getLocationInWindow(destLocation);

                float dx = destLocation[0] - sourceLocation[0];
                float dy = destLocation[1] - sourceLocation[1];
                playFlyAnimation(dx, dy);
            }
        });

    }

    /**
     * Below API 11 this only logs a warning and plays nothing. Otherwise the cart view is passed
     * on before prepareAnimators, which needs it. startAttachAnimation may still decline to start
     * if a chain is already running.
     */
    public void playFlyAnimation(float dx, float dy) {
        if (!DeviceUtils.isAtLeastHoneycomb()) {
            Logger.warn("android api 11 以下的不执行购物车加入动画.否则有兼容问题.");
        } else {
            cartAnimator.setShoppingCartView(shoppingCartView);
            cartAnimator.prepareAnimators(dx, dy);
            cartAnimator.startAttachAnimation();
        }
    }

    public void setOnAnimatorListener(Animator.AnimatorListener listener) {
        animatorListener = listener;
    }

    /**
     * The four callbacks only relay to the registered listener; with none set, they do nothing.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        if (animatorListener != null) {
            animatorListener.onAnimationStart(animator);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animatorListener != null) {
            animatorListener.onAnimationEnd(animator);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (animatorListener != null) {
            animatorListener.onAnimationCancel(animator);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (animatorListener != null) {
            animatorListener.onAnimationRepeat(animator);
        }
    }

    /**
     * Only stored here; it reaches the helper on the next playFlyAnimation.
     */
    public void setShoppingCartView(ProductDetailBottomView shoppingCartView) {
        this.shoppingCartView = shoppingCartView;
    }
}
