/*
 * A RelativeLayout that, once attached, places views passed to addView into its own parent right
 * after itself, using its own layout params. Each such view is tagged under
 * R.id.fragment_container, and a hierarchy listener on the parent counts tagged views so each new
 * one lands after the earlier ones. removeView takes a view out of the parent when the parent
 * holds it, otherwise out of this layout.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;

/**
 * <p>同时包含Header、StickyView、Content时的容器</p>
 */
public class FragmentContainerLayout extends RelativeLayout{

    // 维护一个添加到窗口的View数目，保证其Position一致
    private int taggedChildCount = 1;

    /**
     * Counts only views carrying the container tag; removal decrements only while the count is
     * above 0, so it never goes negative.
     */
    private ViewGroup.OnHierarchyChangeListener hierarchyListener = new ViewGroup.OnHierarchyChangeListener() {

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if(child.getTag(R.id.fragment_container) != null && taggedChildCount>0){
                taggedChildCount --;
            }
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            if(child.getTag(R.id.fragment_container) != null){
                taggedChildCount ++;
            }
        }
    };

    /**
     * <p>Creates a new empty FragmentContainerLayout.</p>
     */
    public FragmentContainerLayout(Context context) {
        super(context);
    }

    /**
     * <p>Creates a new FragmentContainerLayout.</p>
     */
    public FragmentContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * <p>Creates a new FragmentContainerLayout.</p>
     */
    public FragmentContainerLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#addView(android.view.View)
     */
    @Override
    public void addView(View child) {
        ViewGroup parentView = (ViewGroup) this.getParent();
        if(parentView != null){
            // Replaces any hierarchy listener already set on the parent.
            parentView.setOnHierarchyChangeListener(hierarchyListener);
            child.setTag(R.id.fragment_container, new Object());
            // Insert position is this layout's index plus the count. At index 2 with count 1, the
            // first view goes to 3 and the count becomes 2, so the next view goes to 4.
            parentView.addView(child, parentView.indexOfChild(this)+taggedChildCount,this.getLayoutParams());
        }else{
            super.addView(child);
        }
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#removeView(android.view.View)
     */
    @Override
    public void removeView(View view) {
        ViewGroup parentView = (ViewGroup) this.getParent();
        if(parentView != null && parentView.indexOfChild(view)>=0){
            Logger.info("view index:"+parentView.indexOfChild(view));
            parentView.removeView(view);
        }else{
            super.removeView(view);
        }
    }


}
