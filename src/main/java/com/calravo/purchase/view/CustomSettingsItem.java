/*
 * A settings row that inflates a title, a switch icon and a bordered container into itself, sets
 * them up from XML attributes, and flips an on/off flag on every click. The flag lives in status.
 * toggle, turnOn and turnOff change it, then updateImage redraws the icon and tells the
 * ToggleListener.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.view.widget.CustomRelativeLayout;

/**
 * <p>封装自定义设置条目</p>
 */
public class CustomSettingsItem extends RelativeLayout implements View.OnClickListener {
    /**
     * Container whose divider line color, position and width come from attributes in the
     * two-argument constructor. It is exposed through getCustomRelativeLayout.
     */
    CustomRelativeLayout itemLayout ;
    private TextView titleView ;
    private ImageView switchView ;

    /**
     * Drawable ids for the two switch states; each is 0 when its attribute is absent.
     */
    private int offImageResId;
    private int onImageResId ;
    /**
     * Current switch state; it starts true and is overwritten by the attribute at index 8, which
     * also defaults to true.
     */
    private boolean status = true ;
    // 状态监听器
    private ToggleListener toggleListener ;

    public CustomSettingsItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSettingsItem(Context context) {
        this(context, null);
    }
    /**
     * 构造器
     * @param context 上下文
     * @param attrs 属性集合
     */
    public CustomSettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view here, so the lookups below can find its children;
        // only this constructor (and the context-only one, which calls it) inflates it.
        LayoutInflater.from(context).inflate(R.layout.custom_setting_item, this, true);

        titleView = (TextView) findViewById(R.id.title_setting_item);
        switchView = (ImageView) findViewById(R.id.switch_setting_item) ;
        itemLayout = (CustomRelativeLayout)findViewById(R.id.fragment_person_rl) ;

        // Attributes are read by position in the SettingsItem styleable array, not by name, so
        // reordering that array changes which value each index returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsItem,
                0, 0);
        int line_orientation = typedArray.getInt(0, 0);//布局线条位置
        float stokeWidth = typedArray.getDimension(2, 0);//分割线宽度
        int line_color = typedArray.getColor(1,Color.BLACK);//线条颜色
        String text = typedArray.getString(6);
        itemLayout.setLineColor(line_color);
        itemLayout.setLineOrientation(line_orientation);
        itemLayout.setStokeWidth(stokeWidth);
        // 设置标题
        if(!TextUtils.isEmpty(text)){
            titleView.setText(text);
        }
        // 是否显示开关按钮，作为点击自己的入口。
        int enableSwitch = typedArray.getInt(7, 0);
        // 根据设置按钮的类型设置按钮图标
        onImageResId = typedArray.getResourceId(4, 0);
        offImageResId = typedArray.getResourceId(5, 0);

        status =typedArray.getBoolean(8, true) ;
        // enableSwitch 0 hides the icon and 1 shows it with the image matching status; any other
        // value keeps the visibility from the layout and sets no image.
        if(enableSwitch == 0){
            switchView.setVisibility(View.GONE);
        }else if(enableSwitch == 1){
            switchView.setVisibility(View.VISIBLE);

            if (status){
                switchView.setImageResource(onImageResId) ;// 默认图标

            }else {
                switchView.setImageResource(offImageResId) ;// 默认图标

            }
        }
        // 回收typedArray
        typedArray.recycle();
        // Makes the whole row the click target, so a tap anywhere on it toggles through onClick.
        setOnClickListener(this) ; 
    }

    public boolean getStatus() {
        return status;
    }

    /**
     * Only stores the flag: setStatus(false) on a row showing the on icon leaves that icon shown,
     * and fires no listener, until toggle, turnOn or turnOff runs.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        toggle() ;
    }
    /**
     * <p> 根据设置好的存储的设置项状态设置图标状态方法 </p>
     */
    private void updateImage(){
        // Forces the icon visible even when enableSwitch hid it, and calls the listener on every
        // call, including turnOn when the state was already on.
        if(getStatus()){
            switchView.setVisibility(View.VISIBLE);
            switchView.setImageResource(onImageResId) ;
            if(toggleListener != null ){
                toggleListener.onToggledOn() ;
            }
        }else{
            switchView.setVisibility(View.VISIBLE);
            switchView.setImageResource(offImageResId) ;
            if(toggleListener != null ){
                toggleListener.onToggledOff() ;
            }
        }
    }
    /**
     * <p> 切换开关状态 </p>
     */
    public void toggle(){
        // Example: status true becomes false, so the off icon is shown and onToggledOff fires.
        setStatus(!getStatus()) ;
        updateImage() ;
    }
    /**
     * <p> 开启开关 </p>
     */
    public void turnOn(){
        setStatus(true) ;
        updateImage() ;
    }
    /**
     * <p> 关闭开关 </p>
     */
    public void turnOff(){
        setStatus(false) ;
        updateImage() ;
    }
    /**
     * <p> 设置监听 </p>
     * @param listener
     */
    public void setOnToggleListener(ToggleListener listener) {
        // Replaces any earlier listener; null stops notifications, since updateImage checks for
        // it.
        this.toggleListener = listener ;
    }
    /**
     * <p> 动态设置条目标题 </p>
     */
    public void setText(String text){
        // Null or empty text is ignored, so the previous title stays.
        if(!TextUtils.isEmpty(text)){
            titleView.setText(text) ;
        }
    }
    /**
     * <p> 动态更改条目背景 </p>
     */
    public void setItemBackgroundResource(int resID){
        itemLayout.setBackgroundResource(resID) ;
    }
    /**
     * <p> 动态设置标题文字的大小sp </p>
     */
    public void setTextSize(int size){
        titleView.setTextSize(size) ;
    }
    /**
     * <p> 获取自定义容器用以动态设置边框属性 </p>
     */
    public CustomRelativeLayout getCustomRelativeLayout(){
        return itemLayout ;
    }

    public interface ToggleListener {
        /**
         * <p> 开关打开 </p>
         */
        public void onToggledOn();
        /**
         * <p> 关闭开关 </p>
         */
        public void onToggledOff();
    }
}
