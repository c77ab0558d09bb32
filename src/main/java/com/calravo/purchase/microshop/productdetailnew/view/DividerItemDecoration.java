/*
 * Spaces RecyclerView children with a fixed right offset and draws nothing. The constructor reads
 * the theme's listDivider drawable and checks the orientation; getItemOffsets then gives every
 * item a right inset of 10dp converted to pixels.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calravo.purchase.app.util.DensityUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{

    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

    protected int orientation;
    private Drawable divider;

    public DividerItemDecoration( Context context, int orientation )
    {
        final TypedArray styledAttributes = context.obtainStyledAttributes( ATTRS );
        divider = styledAttributes.getDrawable( 0 );
        styledAttributes.recycle();
        setOrientation( orientation );
    }

    /**
     * Accepts only LinearLayoutManager.HORIZONTAL or VERTICAL; any other value throws
     * IllegalArgumentException, and so does the constructor, which calls this.
     */
    public void setOrientation( int orientation )
    {
        if ( orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL )
        {
            throw new IllegalArgumentException( "invalid orientation" );
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw( Canvas c, RecyclerView parent )
    {
        // Nothing is drawn; only the item offsets provide spacing.
    }

    @Override
    public void getItemOffsets( Rect outRect, int itemPosition, RecyclerView parent )
    {
        // Both orientations set the same rect: zero left, top and bottom, and 10dp on the right.
        if ( orientation == LinearLayoutManager.VERTICAL )
        {
            outRect.set( 0, 0, DensityUtils.dip2px(10), 0 );
        }
        else
        {
            outRect.set( 0, 0, DensityUtils.dip2px(10), 0 );
        }
    }
}
