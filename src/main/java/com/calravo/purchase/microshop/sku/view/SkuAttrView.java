/*
 * Builds the attribute picker of a SKU panel. Each attribute key gets one titled row holding a
 * wrapping flexbox of AttrButtons, and the inflated layout also supplies the quantity stepper,
 * buy-limit text and selected-count text. createSkuViews rebuilds the rows, returns a map from
 * each attribute value to its button, and passes taps on available buttons to the
 * OnAttrClickListener. After each rebuild, a one-shot layout listener measures the rows and caps
 * the scroll area at a share of the screen height: a fifth in horizontal mode, a third otherwise.
 * setSkuHeight switches the mode later using the last measured height.
 */
package com.calravo.purchase.microshop.sku.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.device.ScreenUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.AttKey;
import com.calravo.purchase.app.model.AttrValue;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.view.AttrButton;
import com.calravo.purchase.social.live.display.LiveDisplayState;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;

public class SkuAttrView extends RelativeLayout {
    private ScrollView scrollView; // 滑动容器
    private LinearLayout skuContainer;
    private AddAndSubView addAndSubView;
    private CustomTextView buyLimitText;
    /**
     * Passed to every AttrButton; style 4 also turns the row titles and the selected-count text
     * white. It must be set before createSkuViews to affect the buttons.
     */
    int attrViewStyle;
    OnAttrClickListener attrClickListener;
    /**
     * createSkuViews clears this map along with the old rows, and returns this same map each
     * time.
     */
    HashMap<AttrValue, AttrButton> attrButtonMap = new HashMap<AttrValue, AttrButton>();

    CustomTextView selectNumText;

    /**
     * Row height last measured after createSkuViews. It stays 0 until the first measurement, and
     * setSkuHeight would apply that 0.
     */
    private int containerHeight;
    /**
     * Set once at construction: true when the live display is not in landscape.
     */
    private boolean horizontalMode = !LiveDisplayState.getInstance().isLandscape();

    public SkuAttrView(Context context) {
        super(context);
        initViews();
    }

    public SkuAttrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SkuAttrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

	public AddAndSubView getAddAndSubView() {
        return addAndSubView;
    }

    public void setAttrViewStyle(int style) {
        this.attrViewStyle = style;
    }

    public interface OnAttrClickListener {
        public void onAttrClick(AttrValue attrValue);
    }

    public void setOnAttrButtonClick(OnAttrClickListener listener) {
        this.attrClickListener = listener;
    }

    /**
     * Runs from every constructor, so all child views exist before any other method is called.
     */
    public void initViews() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.sku_attr_view, this, true);
        scrollView = (ScrollView) view.findViewById(R.id.sl_sku);
        skuContainer = (LinearLayout) view.findViewById(R.id.sku_container);
        buyLimitText = (CustomTextView) view.findViewById(R.id.buy_limit);
        addAndSubView = (AddAndSubView) view.findViewById(R.id.add_and_sub_btn);
        selectNumText = (CustomTextView) view.findViewById(R.id.tv_select_num);

    }

    public HashMap<AttrValue, AttrButton> createSkuViews(Context context, List<AttKey> skuList) {
        // A null or empty list hides the container, and a non-empty list shows it again. The
        // height listener below still runs in this case.
        if (null == skuList || skuList.size() == 0) {
            WidgetUtils.setGone(skuContainer, true);
        } else {
            WidgetUtils.setGone(skuContainer, false);
            skuContainer.removeAllViews();
            attrButtonMap.clear();
            for (AttKey key : skuList) {
                // Each row is inflated from the application context with no parent, while the
                // flexbox and buttons use the caller's context.
                View view = View.inflate(CalravoApplication.getAppContext(), R.layout.view_sku, null);
                LinearLayout containLayout = (LinearLayout) view.findViewById(R.id.sku_container);
                FlexboxLayout flexboxLayout = new FlexboxLayout(context);
                flexboxLayout.setFlexDirection(com.google.android.flexbox.FlexDirection.ROW);
                flexboxLayout.setFlexWrap(com.google.android.flexbox.FlexWrap.WRAP);
                flexboxLayout.setJustifyContent(com.google.android.flexbox.JustifyContent.FLEX_START);
                TextView textView = (TextView) view.findViewById(R.id.tv);
                textView.setText(key.getName());
                if (attrViewStyle == 4) {
                    textView.setTextColor(Color.WHITE);
                    // selectNumText sits outside the rows, so it is recolored once for each key.
                    selectNumText.setTextColor(Color.WHITE);
                }

                // Each value gets one button. A value equal to one from an earlier key replaces
                // that key's map entry, since HashMap matches keys with equals.
                for (int i = 0; i < key.getAttr_values().size(); i++) {
                	final AttrValue value = key.getAttr_values().get(i);
                    AttrButton button = new AttrButton(context, value, attrViewStyle);
                    attrButtonMap.put(value, button);
                    flexboxLayout.addView(button);
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Right and bottom margins of 10dp space the buttons as they wrap.
                    layoutParams.setMargins(0, 0, DensityUtils.dip2px(10.0f), DensityUtils.dip2px(10.0f));
                    button.setLayoutParams(layoutParams);
                    button.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Unavailable buttons show a zero-stock toast instead of reporting the
                            // click.
                            AttrButton button = (AttrButton) v;
                            if (button.isAvailable()) {
                                if (attrClickListener != null) {
                                    attrClickListener.onAttrClick(button.attrValue);
                                }
                            } else {
                                Toast.makeText(CalravoApplication.getAppContext(), "当前库存为0，不可选", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                }
                flexboxLayout.setLayoutParams(new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                containLayout.addView(flexboxLayout);
                skuContainer.addView(view);
            }

        }
        scrollView.requestLayout();
        // The listener removes itself on its first call, so each createSkuViews call adds one
        // measurement, taken on the next layout pass.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    containerHeight = skuContainer.getHeight();
                    if (horizontalMode) {
                    	setHorizontalHeight(containerHeight);
                    } else {
                    	setVerticalHeight(containerHeight);
                    }
                }
            });
        return attrButtonMap;
    }
	
	/**
	 * Switches the mode and applies the cached height at once without remeasuring. For example,
	 * 600px of rows on a 1920px screen is capped to 384px horizontally or 640px vertically.
	 */
	public void setSkuHeight(boolean isHorizontal) {
		if (isHorizontal) {
			horizontalMode = true;
			setHorizontalHeight(containerHeight);
		} else {
			horizontalMode = false;
			setVerticalHeight(containerHeight);
		}
	}
	
	/**
	 * 设置横屏ScrollView高度
	 */
	private void setHorizontalHeight(int containerHeight) {
		// On a 1920px-tall screen the cap is 384px. Content shorter than the cap sets the
		// current layout params' height to the content height.
		int height = ScreenUtils.getScreenSize(CalravoApplication.getAppContext())[1] * 1 / 5;
		// Content taller than the cap gets new RelativeLayout params with the capped height.
		if (height < containerHeight) {
			scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		} else {
			ViewGroup.LayoutParams params = scrollView.getLayoutParams();
			params.height = containerHeight;
			scrollView.setLayoutParams(params);
		}
		scrollView.requestLayout();
	}
	
	/**
     * 设置竖屏ScrollView高度
     */
	private void setVerticalHeight(int containerHeight) {
		// Both branches here set new RelativeLayout params, whereas the horizontal case edits the
		// existing params when the content fits under the cap.
		int height = ScreenUtils.getScreenSize(CalravoApplication.getAppContext())[1] * 1 / 3;
		if (height < containerHeight) {
		    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		} else {
		    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight));
		}
		scrollView.requestLayout();
	}
}
