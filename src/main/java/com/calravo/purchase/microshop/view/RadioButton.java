/*
 * A custom radio button built from an image and a label. Its checked and unchecked images, text
 * and optional left icon come from XML attributes. setChecked swaps the image and tells a
 * registered CheckedListener only when the state really changes, while a tap on the view reports
 * the current state without changing it.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.purchase.R;

public class RadioButton extends LinearLayout implements View.OnClickListener {
    
    private ImageView checkImage;
    
    private TextView checkText;
    
    /**
     * Starts false, so the constructor shows the unchecked image first.
     */
    private boolean checked;

    /**
     * checked时资源ID
     */
    private int checkedResId;
    
    /**
     * unChecked时资源ID
     */
    private int uncheckedResId;
    
    /**
     * This constructor only sets the orientation; it inflates no layout and looks up no child
     * views.
     */
    public RadioButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
    
    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.radiobutton, this, true);
        checkImage = (ImageView) findViewById(R.id.checkButton);
        checkText = (TextView) findViewById(R.id.checkText);
        // Attributes are read by index: 0 is the label text, 1 the checked image, 2 the unchecked
        // image and 3 an optional left icon. A missing resource gives 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioButton, 0, 0);
        checkedResId = a.getResourceId(1, 0);
        uncheckedResId = a.getResourceId(2, 0);
        setCheckedImageState(checked);
        if(a.hasValue(3)){
            int iconId = a.getResourceId(3, 0);
            if(iconId != 0){
                checkText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            }
        }
        String text = a.getString(0);
        if(!TextUtils.isEmpty(text)){
            checkText.setText(text);
        }
        checkText.setTextSize(13F);
        int color = getResources().getColor(R.color.text_dark_gray);
        checkText.setTextColor(color);
        a.recycle();
        this.setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }
    
    /**
     * 设置radioButton选择状态
     */
    public void setChecked(boolean checked) {
        // Setting the same state again does nothing, so the listener hears only real changes.
        if (this.checked != checked) {
            this.checked = checked;
            setCheckedImageState(checked);
            if(checkListener != null){
            	checkListener.onCheckedChanged(this.checked);
            }
        }
    }
    
    private void setCheckedImageState(boolean isChecked){
        if(isChecked){
            checkImage.setImageResource(checkedResId);
        }else{
            checkImage.setImageResource(uncheckedResId);
        }
    }
    
    public void setonRadioButtonCheckedListener(CheckedListener checkListener) {
		this.checkListener = checkListener;
	}

	public interface CheckedListener {
		public void onCheckedChanged(boolean isChecked);
	}

	CheckedListener checkListener;

	/**
	 * A tap does not toggle the state; it reports the current checked value, and the listener
	 * decides whether to call setChecked.
	 */
	@Override
	public void onClick(View v) {
		if (v == this) {
			if (checkListener != null) {
				checkListener.onCheckedChanged(this.checked);
			}
		}
	}
    
}
