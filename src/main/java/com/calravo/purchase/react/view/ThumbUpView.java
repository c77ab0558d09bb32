/*
 * A like toggle: a single image inside a RelativeLayout that flips between liked and unliked on
 * each tap, plays the matching frame animation and then notifies an optional listener. The status
 * field drives the toggle and can be set from outside; values other than UNSELECT and SELECTED
 * make taps do nothing.
 */
package com.calravo.purchase.react.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.purchase.R;

public class ThumbUpView extends RelativeLayout implements View.OnClickListener {

    //未选中
    public final static int UNSELECT = 1;
    //选中
    public final static int SELECTED = 2;


    private ImageView imageView;

    private AnimationDrawable likeAnimation;

    private AnimationDrawable unlikeAnimation;

    private int status = UNSELECT;

    private OnSelectListener listener;

    public ThumbUpView(Context context) {
        super(context);
        init();
    }

    public ThumbUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThumbUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Every constructor ends here, so the child image and its click handler exist before any
        // status or listener is set.
        inflate(getContext(), R.layout.view_thumb_up , this);

        imageView = (ImageView) findViewById(R.id.image);

        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if ((status != UNSELECT) && (status != SELECTED)) return;

        if (view.getId() == R.id.image) {
            //取消点赞
            if (status == SELECTED) {
                applyUnlikeState();
                unlikeAnimation.start();
                status = UNSELECT;
            }
            //点赞
            else {
                applyLikeState();
                likeAnimation.start();
                status = SELECTED;
            }

            // Called after status is updated, so a listener reading getStatus sees the new state.
            if (listener != null)
                listener.onSelect(view);

        }
    }

    /**
     * 取消点赞状态
     */
    private void applyUnlikeState() {
        // The drawable is read back from the background right after it is set, so the field refers
        // to the animation now shown; the resource must be an AnimationDrawable or the cast fails.
        imageView.setBackgroundResource(R.drawable.thumb_up_unlike);
        unlikeAnimation = (AnimationDrawable) imageView.getBackground();
    }

    /**
     * 点赞状态
     */
    private void applyLikeState() {
        imageView.setBackgroundResource(R.drawable.thumb_up_like);
        likeAnimation = (AnimationDrawable) imageView.getBackground();


    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    interface OnSelectListener {
        void onSelect(View view);
    }

}
