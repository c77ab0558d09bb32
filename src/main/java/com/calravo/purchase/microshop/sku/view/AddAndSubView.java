/*
 * A quantity stepper: a number field between plus and minus image buttons that keeps an int count
 * from 1 up to a stock limit. A constructor inflates the layout. setupNumberView then draws the
 * count, picks the button images and attaches the click listeners and text watcher, so the buttons
 * do nothing before it is called. Each click first checks that the selection map has as many
 * entries as there are attribute keys, then steps the number in the field. The text watcher then
 * parses the new text, updates both button images, stores the count and reports it. Style 4 swaps
 * every button image for its live variant.
 */
package com.calravo.purchase.microshop.sku.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.AttKey;

import java.util.List;
import java.util.Map;

public class AddAndSubView extends LinearLayout {

    TextView numberText; // 购买数量
    ImageView addButton; // 增加一件
    ImageView subButton; // 减少一件

    Context context;

    /**
     * Last count the view accepted. A plus click re-reads it from the text before stepping, and
     * the text watcher overwrites it with every parsed value of 1 or more, or with 0 for empty
     * text.
     */
    int num; // 数量
    /**
     * Stock limit. A value of 0 means sold out: the field shows 0 and both buttons only toast. The
     * no-arg and attribute constructors default it to Integer.MAX_VALUE.
     */
    int maxNum;// 最大数量

    int style;
    /**
     * Only its size and keys are read here. A click goes ahead only when its size equals attrKeys'
     * size, and each AttKey's id is looked up among its keys.
     */
    Map<String, String> map; // 户选中的map
    List<AttKey> attrKeys;
    /**
     * Called by the text watcher with this view and the accepted count; the watcher skips the call
     * when this is null.
     */
    OnNumChangeListener numChangeListener;

	/**
	 * Prefix of the toast shown when plus is pressed at the limit. setupNumberView overwrites it
	 * with the string resource, so setMaxBuyNumHint only takes effect when called after
	 * setupNumberView.
	 */
	private String maxBuyNumHint;
	/**
	 * Type 1 shows the hint alone. Any other value appends the limit and " 件", so a limit of 5
	 * shows the hint followed by "5 件".
	 */
	int maxBuyNumHintType;//0为共***件的提示，1为不需要***件部分的提示

    public AddAndSubView(Context context) {
        super(context);
        this.context = context;
        num = 1;
        maxNum = Integer.MAX_VALUE;
        initViews();
    }

    /**
     * The click listener reads attrKeys and map. Views built by the other constructors therefore
     * need setMap and setAttr_keys before the first click.
     */
    public AddAndSubView(Context context, int num, int maxNum, Map<String, String> map, List<AttKey> attrKeys) {
        super(context);
        this.context = context;
        this.num = num;
        this.maxNum = maxNum;
        this.map = map;
        this.attrKeys = attrKeys;
        initViews();
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        num = 1;
        maxNum = Integer.MAX_VALUE;
        initViews();
    }
    
	private void initViews() {
		// With attachToRoot true, inflate returns this view itself, and the three children are
		// looked up inside it.
		ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.number_and_sub, this, true);
		numberText = (TextView) view.findViewById(R.id.numberText);
		addButton = (ImageView) view.findViewById(R.id.addButton);
		subButton = (ImageView) view.findViewById(R.id.subButton);
	}

    /**
     * 设置数字选框
     */
	public void setupNumberView() {
        updateButtonImages();
        numberText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A limit of 0 shows 0 whatever num holds; for example, num 1 with maxNum 0 shows "0".
        if (maxNum == 0) {
            numberText.setText(String.valueOf(0));
        } else {
            numberText.setText(String.valueOf(num));
        }
        // Listeners are attached only here. The setText above runs before the watcher exists, so
        // it fires no count callback.
        bindListeners();
        // Replaces any hint set earlier through setMaxBuyNumHint.
        maxBuyNumHint = CalravoApplication.getAppContext().getResources().getString(R.string.sku_stock_max_hint);
    }


    //获取用户选中的map
    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public List<AttKey> getAttr_keys() {
        return attrKeys;
    }

    public void setAttr_keys(List<AttKey> attrKeys) {
        this.attrKeys = attrKeys;
    }

    /**
     * Changes the limit without redrawing the button images, unlike setMaxNum.
     */
    public void setMax(int max) {
        maxNum = max;
    }

    public int getAddAndSubViewStyle() {
        return style;
    }

    public void setAddAndSubViewStyle(int style) {
        this.style = style;
    }

    /**
     * Plus is greyed when the limit is 0 or 1 or num has reached it. Minus is greyed only when num
     * is exactly 1, so num 0 leaves minus active. The "+" and "-" tags set at the end tell the
     * click listener which button was pressed, so this must run before any click; setupNumberView
     * calls it first.
     */
    public void updateButtonImages() {
        if (maxNum == 0 || maxNum == 1 || num >= maxNum) {
            if (4 == style) {
                addButton.setImageResource(R.drawable.goodscart_add_live_gray);
            } else {
                addButton.setImageResource(R.drawable.goodscart_add_gray);
            }
        } else {
            if (4 == style) {
                addButton.setImageResource(R.drawable.goodscart_live_add);
            } else {
                addButton.setImageResource(R.drawable.goodscart_add);
            }
        }
        if (num == 1) {
            if (4 == style) {
                subButton.setImageResource(R.drawable.goodscart_del_live_gray);
            } else {
                subButton.setImageResource(R.drawable.goodscart_del_gray);
            }
        } else {
            if (4 == style) {
                subButton.setImageResource(R.drawable.goodscart_live_del);
            } else {
                subButton.setImageResource(R.drawable.goodscart_del);
            }
        }

        addButton.setTag("+");
        subButton.setTag("-");
    }

	public void setMaxBuyNumHint(String hint, int type) {
		maxBuyNumHint = hint;
		maxBuyNumHintType = type;
	}

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        updateButtonImages();
    }

    /**
     * Once listeners are bound, setting the text triggers the watcher, so a value of 1 or more
     * also reaches the change listener.
     */
    public void setNum(int num) {
        this.num = num;
        numberText.setText(String.valueOf(num));
    }

    /**
     * Reads the field, not num, and returns 0 for empty text. Text that Integer.parseInt rejects,
     * such as a value above int range, throws NumberFormatException.
     */
    public int getNum() {
        return !numberText.getText().toString().equals("") ? Integer.parseInt(numberText.getText().toString()) : 0;
    }

    class QuantityClickListener implements OnClickListener {

        public void onClick(View v) {
            // A size mismatch means some attribute is unchosen. The toast lists the name of every
            // key whose id is missing from the map, or of every key when the map is empty.
            if (attrKeys.size() != map.size()) {
                StringBuilder sb = new StringBuilder("请选择商品的：");
                for (AttKey attr_key : attrKeys) {
                    if (map.size() == 0) {
                        sb.append(attr_key.getName() + " ");
                        continue;
                    }
                    if (!map.containsKey(attr_key.getId())) {
                        sb.append(attr_key.getName() + " ");
                    }
                }
                Toast.makeText(CalravoApplication.getAppContext(), sb.toString(), Toast.LENGTH_SHORT).show();
            } else {
                String numberStr = numberText.getText().toString();
                if (numberStr != null && !numberStr.equals("")) {
                    // Plus is refused when sold out or when the parsed text is at or above the
                    // limit; for example, text "5" with limit 5 shows the limit hint.
                    if (v.getTag().equals("+")) {
                        if (maxNum == 0) { // 商品已经卖完
                            Toast.makeText(CalravoApplication.getAppContext(), "当前商品已卖完，你可以浏览其他商品", Toast.LENGTH_SHORT).show();
                        } else if (Integer.parseInt(numberStr) >= maxNum) {
                        	if(maxBuyNumHintType == 1){
                        		Toast.makeText(CalravoApplication.getAppContext(), maxBuyNumHint, Toast.LENGTH_SHORT).show();	
                        	} else {
                                Toast.makeText(CalravoApplication.getAppContext(), maxBuyNumHint + maxNum + " 件", Toast.LENGTH_SHORT).show();
                        	}
                        } else {
                            num = Integer.parseInt(numberStr);
                            num++;
                            // An increment past Integer.MAX_VALUE wraps to a negative value; this
                            // branch undoes the step and keeps the old text.
                            if (num < 0) {
                                num--;
                                Toast.makeText(CalravoApplication.getAppContext(), "购买件数至少为 1", Toast.LENGTH_SHORT).show();
                            } else {
                                numberText.setText(String.valueOf(num));
                            }
                        }
                    } else if (v.getTag().equals("-")) {
                        if (maxNum == 0) { // 商品已经卖完
                            Toast.makeText(CalravoApplication.getAppContext(), "当前商品已卖完，你可以浏览其他商品", Toast.LENGTH_SHORT).show();
                        } else {
                            // Minus steps from the stored num, not from the text, so it relies on
                            // the watcher having stored typed values. A result below 1 is undone
                            // with a toast: num 1 stays 1.
                            num--;
                            if (num < 1) {
                                num++;
                                Toast.makeText(CalravoApplication.getAppContext(), "购买件数至少为 1", Toast.LENGTH_SHORT).show();
                            } else {
                                numberText.setText(String.valueOf(num));
                            }
                        }
                    }
                } else {
                    // Empty text is treated as 0. Setting "0" makes the watcher show the minimum
                    // toast if the view is on screen, and num stays 0.
                    num = 0;
                    numberText.setText("0");
                }
            }
        }
    }

    /**
     * Keeps the button images and num in line with whatever the field holds, whether the text was
     * typed or set by a click.
     */
    class NumberTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (str != null && !str.equals("")) {
                // Digits beyond int range are ignored.
                int i;
                try {
                    i = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    return;
                }
                // 设置减号状态
                if (i <= 1) { // 最少为1
                    if (4 == style) {
                        subButton.setImageResource(R.drawable.goodscart_del_live_gray);
                    } else {
                        subButton.setImageResource(R.drawable.goodscart_del_gray);
                    }
                } else {
                    if (4 == style) {
                        subButton.setImageResource(R.drawable.goodscart_live_del);
                    } else {
                        subButton.setImageResource(R.drawable.goodscart_del);
                    }
                }

                // 设置加号状态
                if (i >= maxNum) {
                    if (4 == style) {
                        addButton.setImageResource(R.drawable.goodscart_add_live_gray);
                    } else {
                        addButton.setImageResource(R.drawable.goodscart_add_gray);
                    }
                } else {
                    if (4 == style) {
                        addButton.setImageResource(R.drawable.goodscart_live_add);
                    } else {
                        addButton.setImageResource(R.drawable.goodscart_add);
                    }
                }

                // Values below 1 are neither stored in num nor reported. The toast appears only
                // while the view is shown, so text set on a hidden view raises none.
                if (i < 1) {
                    if (AddAndSubView.this.isShown()) {
                        Toast.makeText(CalravoApplication.getAppContext(), "购买件数至少为 1", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    num = i;
                    if (numChangeListener != null) {
                        numChangeListener.onNumChanged(AddAndSubView.this, num);
                    }
                }
            } else {
                // Empty text counts as 0 and is reported, unlike a typed 0.
                num = 0;
                if (numChangeListener != null) {
                    numChangeListener.onNumChanged(AddAndSubView.this, num);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    /**
     * Each button gets its own instance of the same listener class, and the tag set by
     * updateButtonImages decides which step runs.
     */
    private void bindListeners() {
        addButton.setOnClickListener(new QuantityClickListener());
        subButton.setOnClickListener(new QuantityClickListener());
        numberText.addTextChangedListener(new NumberTextWatcher());
    }

    /**
     * Receives this view and the count the watcher accepted: 1 or more for parsed text, 0 for
     * empty text.
     */
    public interface OnNumChangeListener {
        public void onNumChanged(View v, int num);
    }

}
