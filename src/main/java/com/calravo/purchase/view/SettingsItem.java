/*
 * A settings row with an icon, a title and either a trailing arrow or an on/off switch image,
 * configured from XML attributes. The checked flag is the shared state. toggle, turnOn and turnOff
 * each change it and then call updateState, which redraws the switch image and notifies the
 * listener. setStatus alone changes the flag without redrawing or notifying. A tap anywhere on the
 * row toggles it.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.purchase.R;

public class SettingsItem extends FrameLayout implements OnClickListener {
    private ImageView iconView;
    private ImageView arrowView;
    private ImageView switchView;
    private TextView titleView;
    /**
     * Overwritten by the two-argument constructor from the XML attribute, which also defaults to
     * true.
     */
    private boolean checked = true;
    private OnToggleListener onToggleListener;
    private int onImageRes;
    private int offImageRes;

    public SettingsItem(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the row, reads attributes and registers the click listener;
     * the other two just call super. Attributes are read by index from the SettingsItem styleable.
     * A zero icon resource or an empty title keeps the layout's own defaults.
     */
    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.setting_item, this, true);
        iconView = (ImageView) findViewById(R.id.ic_setting_item);
        titleView = (TextView) findViewById(R.id.title_setting_item);
        arrowView = (ImageView) findViewById(R.id.arrow_setting_item);
        switchView = (ImageView) findViewById(R.id.switch_setting_item);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsItem, 0, 0);
        int iconSrc = typedArray.getResourceId(3, 0);
        if (iconSrc != 0) {
            iconView.setImageResource(iconSrc);
        }
        String title = typedArray.getString(6);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        int type = typedArray.getInt(7, 0);
        onImageRes = typedArray.getResourceId(4, 0);
        offImageRes = typedArray.getResourceId(5, 0);
        checked = typedArray.getBoolean(8, true);
        // Type 0 shows the arrow, and type 1 shows the switch with the image matching checked. Any
        // other type leaves the visibilities from the inflated layout.
        if (type == 0) {
            arrowView.setVisibility(VISIBLE);
            switchView.setVisibility(GONE);
        } else if (type == 1) {
            arrowView.setVisibility(GONE);
            switchView.setVisibility(VISIBLE);
            if (checked) {
                switchView.setImageResource(onImageRes);
            } else {
                switchView.setImageResource(offImageRes);
            }
        }
        typedArray.recycle();
        setOnClickListener(this);
    }

    public SettingsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Changes only the flag; the switch image and listener stay as they are until the next toggle,
     * turnOn or turnOff.
     */
    public void setStatus(boolean status) {
        this.checked = status;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    /**
     * Makes the switch visible even on an arrow-type row, then sets the on or off image and calls
     * onOn or onOff. Calling turnOn on a row that is already on still fires onOn.
     */
    private void updateState() {
        if (isChecked()) {
            switchView.setVisibility(VISIBLE);
            switchView.setImageResource(onImageRes);
            if (onToggleListener != null) {
                onToggleListener.onOn();
            }
        } else {
            switchView.setVisibility(VISIBLE);
            switchView.setImageResource(offImageRes);
            if (onToggleListener != null) {
                onToggleListener.onOff();
            }
        }
    }

    public void toggle() {
        this.setStatus(!this.isChecked());
        updateState();
    }

    public void turnOn() {
        this.setStatus(true);
        updateState();
    }

    public void turnOff() {
        this.setStatus(false);
        updateState();
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    public static interface OnToggleListener {
        public void onOn();

        public void onOff();
    }

    /**
     * 设置文字
     *
     * @param text 设置的文字内容
     */
    public void setText(String text) {
        // A null or empty string keeps the current title.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    /**
     * 设置文字尺寸
     *
     * @param size 尺寸
     */
    public void setTextSize(int size) {
        // TextView.setTextSize with one argument uses sp units.
        titleView.setTextSize(size);
    }

}
