/*
 * Draws a thin divider line, solid or dashed, horizontal or vertical, across the centre of the
 * view. The two-argument constructor reads colour, orientation and style from layout attributes,
 * and onDraw picks the drawing method by lineStyle. The Paint, Path and dash effect are built once
 * in initPaint and set up again on every draw.
 */
package com.calravo.purchase.microshop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;

@SuppressLint("WrongCall")
public class DashedLine extends View {

    /**
     * 0 draws a solid line and 1 a dashed line; any other value draws nothing.
     */
    private int lineStyle;//分割线样式
    
    /**
     * 0 is horizontal and 1 vertical; -1 stays when the attribute is absent or negative.
     */
    private int orientation = -1;//分割线方向
    
    private Paint paint = null;

    private Path path = null;

    private PathEffect pathEffect = null;
    
    
    private int color;
    
    public DashedLine(Context context) {
        super(context);
        initPaint(); 
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.dashedline);
            
        // Indices 0, 1 and 2 of the dashedline styleable hold colour, orientation and style; the
        // colour defaults to opaque black.
        color = a.getColor(0, 0xFF000000);
        
        int orien =a.getInt(1, -1);
        
        if(orien >= 0) {
            orientation = orien;
        }
        
        lineStyle = a.getInt(2,0);
            
        a.recycle();
       
    }
    
    

    /**
     * No attributes are read here, so color stays 0, which is fully transparent, until setColor is
     * called, and lineStyle stays 0.
     */
    public DashedLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(lineStyle == 0){
            drawSolidLine(canvas);
        }else if(lineStyle == 1){
            drawDashedLine(canvas);
        }
    }
    
    /**
     * 绘制实线分割线
     * @param canvas
     */
    private void drawSolidLine(Canvas canvas){
        paint.setStyle(Paint.Style.STROKE);  
        paint.setColor(color);  
        paint.setAntiAlias(true);  
        paint.setStrokeWidth(DensityUtils.dip2px(getContext(), 0.5f)); 
        // With orientation -1 neither branch matches, and the solid style draws nothing.
        if(orientation == 0) {
            canvas.drawLine(0, getMeasuredHeight()/2, getMeasuredWidth(), getMeasuredHeight()/2, paint);
        } else if(1 == orientation) {
            canvas.drawLine(getMeasuredWidth()/2, 0, getMeasuredWidth()/2, getMeasuredHeight(), paint);
        }
    }
    
    /**
     * 绘制虚线分割线
     * @param canvas
     */
    private void drawDashedLine(Canvas canvas){
        paint.setStyle(Paint.Style.STROKE);  
        paint.setColor(color);  
        paint.setAntiAlias(true);  
        paint.setStrokeWidth(DensityUtils.dip2px(getContext(), 2)); 
        path.moveTo(0, 0);  
        if(orientation == 0) {
            path.moveTo(0, getMeasuredHeight()/2);  
            path.lineTo(getMeasuredWidth(), getMeasuredHeight()/2);  
        } else if (1 == orientation) {
            path.moveTo(getMeasuredWidth()/2, 0);  
            path.lineTo(getMeasuredWidth()/2, getMeasuredHeight());  
        } else {
            // Without an orientation, the dashed style falls back to a line along the top edge.
            path.lineTo(getMeasuredWidth(), 0);  
        }
        paint.setPathEffect(pathEffect);  
        canvas.drawPath(path, paint); 
    }
    
    /**
     * Does not invalidate; the new colour shows on the next draw.
     */
    public void setColor(int colorParame) {
        Logger.debug("DashedLine", "color=" + colorParame);
        
        this.color=colorParame;
    }
    
    public void initPaint() {
        paint = new Paint();
        path = new Path();  
        // Dashes and gaps are each 2 dp long, and the pattern starts 1 dp in.
        float[]dashes={DensityUtils.dip2px(getContext(), 2),DensityUtils.dip2px(getContext(), 2),DensityUtils.dip2px(getContext(), 2),DensityUtils.dip2px(getContext(), 2)};  
        pathEffect = new DashPathEffect(dashes,DensityUtils.dip2px(getContext(), 1));  
    }

}
