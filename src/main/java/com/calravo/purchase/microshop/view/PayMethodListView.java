/*
 * A vertical list of payment methods built from PaymentType data, ending in a shared moreView row
 * that switches between the full list and only the selected method. setPaymentTypeLists filters
 * the input into paymentTypes, whose indices serve as row positions everywhere else, and
 * viewPositions maps each PayMethodView back to that index. Tapping a row updates selectedPayment
 * and selectedBalance, notifies the listener and re-marks selected rows. expandList and
 * collapseList throw away all children and rebuild the rows from paymentTypes, re-adding moreView
 * at the end.
 */
package com.calravo.purchase.microshop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.Balance;
import com.calravo.purchase.microshop.bean.PaymentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PayMethodListView extends LinearLayout {

    private Context context;

    /**
     * Built lazily on the first getPayIcon call and reused afterwards.
     */
    Map<String, Integer> payIconMap;

    /**
     * Row taps invoke this without a null check, so it has to be set before a row can be tapped.
     */
    PaymentSelectedListener onItemSelectedListener;

    /**
     * The method chosen last, either by building a default-active row or by a tap. expandList and
     * collapseList compare paynames against it to decide which row is selected.
     */
    private PaymentType selectedPayment;
    
    private Balance selectedBalance;
    
    /**
     * Holds only entries with a non-empty status other than "0". A row's position is its index in
     * this list.
     */
    private ArrayList<PaymentType> paymentTypes = new ArrayList<PaymentType>();

    /**
     * Weak keys let the PayMethodViews dropped by removeAllViews lose their entries once nothing
     * else refers to them.
     */
    private Map<View, Integer> viewPositions = new WeakHashMap<View, Integer>();

    private boolean expanded;

    /**
     * A single instance inflated without a parent. It is re-added after each removeAllViews, which
     * detaches it first, so it never has two parents.
     */
    private View moreView;

    private CustomTextView moreText;

    private ImageView moreIcon;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PayMethodListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize(context);
    }

    public PayMethodListView(Context context) {
        super(context);
        this.initialize(context);
    }

    public PayMethodListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context);
    }

    public Balance getmSelectBalance() {
		return selectedBalance;
	}
    
	public void setmSelectBalance(Balance selectBalance) {
		this.selectedBalance = selectBalance;
	}

	private void initialize(Context context) {
        this.context = context;
        initMoreView();
    }

    private void initMoreView() {
        moreView = inflate(getContext(), R.layout.product_more_view, null);
        ViewFinder viewFinder = new ViewFinder(moreView);
        moreText = (CustomTextView) viewFinder.findView(R.id.productMoreText);
        moreIcon = (ImageView) viewFinder.findView(R.id.iv_indictor_icon);

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // expandList sets expanded itself as well, and collapseList clears it. The field
                // therefore tracks which version of the list is on screen.
                if (expanded) {
                    collapseList();
                } else {
                    expandList();
                    expanded = true;
                }
            }
        });
    }

    public boolean hasSelectedPayMethod() {
        boolean selected = false;
        for (int i = 0; i < getChildCount(); i++) {
            // The instanceof test skips moreView, which is also a child of this layout.
            if (getChildAt(i) instanceof PayMethodView && getChildAt(i).isSelected()) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    public void setPaymentTypeLists(ArrayList<PaymentType> paymentTypeLists, int unionPaySupport) {
        paymentTypes.clear();
        for (PaymentType type : paymentTypeLists) {
            // Drops null entries, entries with an empty status, and entries whose status is "0"
            // before any positions are assigned.
            if (type != null && !TextUtils.isEmpty(type.getStatus())
                    && !type.getStatus().equals("0")) {
                paymentTypes.add(type);
            }
        }
        this.removeAllViews();

        for (int i = 0; i < paymentTypes.size(); i++) {
            PaymentType paymentType = paymentTypes.get(i);
            // Only types flagged isExtend are shown at first. If fewer rows are added than
            // paymentTypes holds, some methods are hidden.
            if (paymentType != null && paymentType.isExtend()) {
                PayMethodView view = createPayMethodView(paymentType.getName(),
                        paymentType.getBalance(),
                        getPayIcon(paymentType.getPayname()),
                        paymentType.getActTitle(),
                        paymentType.getActDescription(), 
                        paymentType.isDefaultActive(), 
                        paymentType.getImgUrl(), i);
                addView(view);
            }
        }
        // moreView is added only when unionPaySupport equals 18. Otherwise the list shows the
        // extend rows with no toggle.
        if (unionPaySupport == 18) {
            // For example, four usable types with two extended show the more button. If all four
            // are extended, the put-away button shows.
            if (getChildCount() < paymentTypes.size()) {
                showMoreButton();
            } else {
                showPutawayButton();
            }
        }
    }

    private void showMoreButton() {
        moreText.setText(getResources().getString(R.string.more_pay_method));
        moreIcon.setImageResource(R.drawable.add_more_icon);
        this.addView(moreView);
    }

    private void showPutawayButton() {
        moreText.setText(getResources().getString(R.string.putaway_pay_method));
        moreIcon.setImageResource(R.drawable.icon_pick_up);
        this.addView(moreView);
    }

    private int getPayIcon(String pay_name) {
        // Any payname missing from the map, including null, falls back to the Alipay icon.
        int iconRes = R.drawable.alipay_icon;
        if (payIconMap == null) {
            payIconMap = new HashMap<String, Integer>();
            payIconMap.put("wechatpay", R.drawable.wechat_icon);
            payIconMap.put("alipay", R.drawable.alipay_icon);
            payIconMap.put("unionpay", R.drawable.bank_card_icon);
            payIconMap.put("friendpay_wap", R.drawable.icon_friend_pay);
            payIconMap.put("alipay_hb", R.drawable.icon_payali_hb);
            payIconMap.put("qqpay", R.drawable.icon_qqpay);
            
            payIconMap.put("ali_hbpay", R.drawable.icon_payali_hb);
        }

       
        if (payIconMap.get(pay_name) != null) {
            iconRes = payIconMap.get(pay_name);
        }

        return iconRes;
    }

    private PayMethodView createPayMethodView(final String payname, List<Balance> balance,
            int iconResID, ArrayList<String> tagLists, String payDescription, boolean isDefaultActive,
            String tipImage, final int position) {
        final PayMethodView view = new PayMethodView(context);
        // Records the row's index in paymentTypes, which updateSelection reads later to match rows
        // to types.
        viewPositions.put(view, position);

        // 第一项或展开状态下隐藏分割线
        if (position == 0 || expanded) {
            view.getDividerLine().setVisibility(View.GONE);
        }

        view.setPayIcon(iconResID);
        view.setPayName(payname);
        view.setPayDescription(payDescription);
        view.setTipImage(tipImage);
        view.setPayBalanceList(balance);
        // Each row built overwrites selectedBalance, so after a rebuild it holds the last created
        // row's balance until a tap sets it from the tapped row.
        selectedBalance = view.getmSelectBalance();
        if (!CommonUtils.isListEmpty(tagLists)) {
            view.setPayTagLists(tagLists);
        }
        // If several rows are default-active, selectedPayment ends up as the last of them.
        view.setSelected(isDefaultActive);
        if (isDefaultActive) {
            this.selectedPayment = getPaymentType(position);
        }

        view.setOnViewClickListener(new PayMethodView.ViewClickListener() {

            @Override
            public void onClicked() {
                PaymentType paymentType = getPaymentType(position);
                // Tapping the method already selected (same payname) returns early: no listener
                // call and no selection change.
                if(selectedPayment != null && paymentType != null && TextUtils.equals(selectedPayment.getPayname(), getPaymentType(position).getPayname())){
                    return;
                }
                selectedPayment = paymentType;
                // The listener receives the tapped row's balance before selectedBalance and the
                // row states are updated.
                onItemSelectedListener.onItemSelected(view, position, selectedPayment, view.getmSelectBalance());
                selectedBalance = view.getmSelectBalance();
                updateSelection(position);
            }
        });

        return view;
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PayMethodView) {
                PayMethodView currentView = (PayMethodView) getChildAt(i);
                // Maps each row back to its paymentTypes index, which is compared with the tapped
                // position.
                int index = viewPositions.get(currentView);
				// The staging tip is shown only on an alipay_hb row when it is the tapped row, and
				// hidden otherwise.
				if (TextUtils.equals(paymentTypes.get(index).getPayname(),
						"alipay_hb")) {
					if (index != position) {
						((PayMethodView) getChildAt(i)).hideStagingTip();
					} else {
						((PayMethodView) getChildAt(i)).showStagingTip();
					}
				}
				// A row stays selected when it is the tapped one, or when its displayed name
				// equals the selected payment's name, so all rows sharing that name are marked.
				if (index != position&& !TextUtils.equals(currentView.getmPayNameStr(),selectedPayment.getName())) {
					getChildAt(i).setSelected(false);
	
				} else {
					getChildAt(i).setSelected(true);
	
				}
            }
        }

    }

    private PaymentType getPaymentType(int position) {
        PaymentType paymentType = null;
        // Returns null for an empty list or a position past the end instead of throwing.
        if (!CommonUtils.isListEmpty(paymentTypes) && position < paymentTypes.size()) {
            paymentType = paymentTypes.get(position);
        }
        return paymentType;
    }

    public PaymentType getSetectedPayMethod() {
        // selectedPayment is returned only while some row on screen is marked selected; otherwise
        // the result is null even if selectedPayment is set.
        if (hasSelectedPayMethod()) {
            return selectedPayment;
        } else {
            return null;
        }
    }

    public void expandList() {
        removeAllViews();
        // Rebuilds a row for every non-null type, not only the extended ones. The type matching
        // selectedPayment is rebuilt as default-active, which sets selectedPayment again.
        for (int i = 0; i < paymentTypes.size(); i++) {
            PaymentType paymentType = paymentTypes.get(i);
            if (paymentType != null) {
                // add selected methodView
				if (selectedPayment != null
						&& TextUtils.equals(selectedPayment.getPayname(),
								paymentType.getPayname())) {
						PayMethodView view = createPayMethodView(paymentType.getName(),
								paymentType.getBalance(),
								getPayIcon(paymentType.getPayname()),
								paymentType.getActTitle(),paymentType.getActDescription(), true, paymentType.getImgUrl(), i);						
						if(TextUtils.equals(paymentType.getPayname(), "alipay_hb")){
							view.showStagingTip();
						}
						addView(view);	
						
				}else{
					 // add others methodview
					 PayMethodView view = createPayMethodView(
								paymentType.getName(), paymentType.getBalance(),
								getPayIcon(paymentType.getPayname()),
								paymentType.getActTitle(), paymentType.getActDescription(), false,
								paymentType.getImgUrl(), i);
						addView(view);	
				}
			}
        }
        // The put-away button goes last, so the next tap on moreView collapses the list.
        showPutawayButton();
        expanded = true;
    }

    private void collapseList() {
        // Only the selected method's row is rebuilt. If selectedPayment is null, the list shows
        // just the more button.
        removeAllViews();
        for (int i = 0; i < paymentTypes.size(); i++) {

            PaymentType paymentType = paymentTypes.get(i);
    		if (paymentType != null && selectedPayment != null&&TextUtils.equals(selectedPayment.getPayname(),paymentType.getPayname())) {
                PayMethodView view = createPayMethodView(paymentType.getName(),
                        paymentType.getBalance(),
                        getPayIcon(paymentType.getPayname()),
                        paymentType.getActTitle(),
                        paymentType.getActDescription(), 
                        true,
                        paymentType.getImgUrl(), i);				
				if(TextUtils.equals(paymentType.getPayname(), "alipay_hb")){
                    view.showStagingTip();
                }
                addView(view);				
			}
        }
        showMoreButton();
        expanded = false;
    }

    public void setOnItemSelectedListener(PaymentSelectedListener onItemSelectListener) {
        this.onItemSelectedListener = onItemSelectListener;
    }

   /**
    * Called with the tapped row, its position in paymentTypes, the chosen type and the row's
    * selected balance.
    */
   public  interface  PaymentSelectedListener {
        public void onItemSelected(View view, int position, PaymentType paymentType, Balance balance);

    }
}
