/*
 * ViewPager whose page transformer scales pages when the effect is ZoomIn and leaves them
 * untouched for Standard. Callers register each page with setObjectForPosition, and
 * findViewFromObject later maps a position back to that page or to the OutlineContainer child
 * wrapping it.
 */
package com.calravo.purchase.app.view.GroupView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带切换效果的ViewPager：记住每个位置的页面视图，切换时按效果缩放页面
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, ZoomIn
    }

    private static final float ZOOM_MIN = 0.8f;

    /**
     * Position to page object; a second call for the same position replaces the earlier entry.
     */
    private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();
    private TransitionEffect effect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (effect == TransitionEffect.ZoomIn) {
                    // Scale falls by 0.2 per page of offset and never goes below ZOOM_MIN:
                    // position 0 gives 1, 0.5 gives 0.9, and 1 or more gives 0.8.
                    float scale = Math.max(ZOOM_MIN, 1 - Math.abs(position) * (1 - ZOOM_MIN));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            }
        });
    }

    /** 同包的工厂在布局后调用，使页面立即按效果缩放 */
    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    /**
     * 某位置上的页面视图(页面放在 {@link OutlineContainer} 中时取其内容)
     */
    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        if (object == null) {
            return null;
        }
        // Returns the container itself, not its content, when its first child is the stored
        // object. Otherwise the object is cast to View, so stored objects must be Views.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OutlineContainer && ((OutlineContainer) child).getChildAt(0) == object) {
                return child;
            }
        }
        return (View) object;
    }
}
