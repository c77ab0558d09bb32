/*
 * Draws a spacer strip whose size, colours and padding come from a DividerViewBean. bind stores
 * the bean and hides the view for height 0, or shows it and sets its height and padding. onDraw
 * fills the whole strip with the outer colour, then fills the padded inner area with the inner
 * colour. Nothing is painted until bind has been called.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calravo.purchase.microshop.viewbean.common.DividerViewBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 详情页间的分割，可以设分割色，间隔高度等特殊属性，可以支持上边，下边的间隔,必须设置的属性：innerColor,outerColor,height
 *
 */
public class DividerView extends View {

    private DividerViewBean viewBean;
    int innerColor;
    int outerColor;

    public DividerView(Context context) {
        super(context);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(DividerViewBean viewBean) {
        this.viewBean = viewBean;
        setColor(viewBean);
        int height = viewBean.getHeight();
        // Height 0 hides the view and leaves the previous layout params and padding as they were.
        if(height == 0) {
            if (getVisibility() != View.GONE) {
                setVisibility(View.GONE);
                requestLayout();
            }
        } else {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams;
            // When the view has no params yet, new ones are built from the layout-params class the
            // bean names, with the given height.
            if(getLayoutParams() == null) {
                layoutParams = createLayoutParams(viewBean.getLayoutParamsClass() , height);
            } else {
                layoutParams = getLayoutParams();
                layoutParams.height = height;
            }
            int[] paddings = viewBean.getPaddings();
            if(paddings != null) {
                // The array is read as left, top, right, bottom and needs at least four entries.
                setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            } else {
                setPadding(0, 0, 0, 0);
            }

            setLayoutParams(layoutParams);
        }
    }

    private ViewGroup.LayoutParams createLayoutParams(Class layoutParamsClass , int height) {
        if(layoutParamsClass == null) {
            layoutParamsClass = AbsListView.LayoutParams.class;
        }
        try {
            Constructor constructor = layoutParamsClass.getConstructor(new Class[]{int.class , int.class});
            // Reflection needs a public (int, int) constructor; -1 equals MATCH_PARENT, so the
            // divider spans the full width. Any reflection failure is printed and null is
            // returned.
            return (ViewGroup.LayoutParams)constructor.newInstance(-1 , height);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setColor(DividerViewBean viewBean) {
        this.innerColor = viewBean.getInnerColor();
        this.outerColor = viewBean.getOuterColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.viewBean != null) {
            // Example: height 20 with paddings {0, 5, 0, 5} shows 5 px of outer colour at the top
            // and bottom and 10 px of inner colour between them.
            canvas.clipRect(0,0,getWidth(),getHeight());
            canvas.drawColor(outerColor);
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.drawColor(innerColor);
        }
    }
}
