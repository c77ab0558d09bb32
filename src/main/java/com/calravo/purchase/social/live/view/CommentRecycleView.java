/*
 * Adds only logging to RecyclerView: after the normal handling, it logs the new and old size on
 * every size change, and the changed flag and edges on every layout pass, through Logger.
 */
package com.calravo.purchase.social.live.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.calravo.core.utils.log.Logger;

public class CommentRecycleView extends RecyclerView {
    public CommentRecycleView(Context context) {
        super(context);
    }

    public CommentRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.log("jiangcheng", "*****w***" + w + "******h****  " + h + "******oldw****  " + oldw + "******oldh****  " + oldh);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs on every layout pass, including passes where changed is false and the edges
        // are the same as before.
        Logger.log("jiangcheng", "******changed*****" + changed + "   *****l***" + l + "******t****  " + t + "******r****  " + r + "******b****  " + b);

    }
}
