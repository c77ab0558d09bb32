/*
 * Shows a product's Q&A section and makes the whole view one tap target that opens the Q&A list
 * for that product. The constructors inflate the layout and let ButterKnife fill the four
 * annotated fields, which bindData then uses. bindData picks one of two states: a count title with
 * one row per question, or a no-questions tip with an ask prompt. It records the state in qaState
 * and logs a matching analytics event. The click listener reads qaState at tap time to log a
 * matching click event before opening the list.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.bean.response.ProductDetailQAData;
import com.calravo.purchase.qa.msglist.QAListActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class ProductDetailQAView extends RelativeLayout {

    private Context context;

    @BindView(R.id.ctv_comment_counts)
    CustomTextView ctvCommentCounts;
    @BindView(R.id.ctv_noqa_tip)
    CustomTextView ctvNoqaTip;
    @BindView(R.id.ll_qa_container)
    LinearLayout llQaContainer;
    @BindView(R.id.ctv_look_allquestion)
    CustomTextView ctvLookAllquestion;




    private int qaState;// 有问答-0，无问答-1;

    private MsProduct product;

    public ProductDetailQAView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ProductDetailQAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ProductDetailQAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.view_product_detail_qa, this);
        // Fills the @BindView fields through the generated ProductDetailQAView_ViewBinding. It
        // must come after inflate, because the views are looked up inside this layout.
        ButterKnife.bind(this);
    }

    public void bindData(ProductDetailQAData qaData, MsProduct product) {
        this.product = product;
        // The product is stored before this check, so it is replaced even when the section ends up
        // hidden. A null qaData, or any is_show value other than 1, hides the view.
        if (qaData == null || qaData.getIs_show() != 1) {
            WidgetUtils.setGone(this, true);
            return;
        }
        WidgetUtils.setGone(this, false);
        // Both conditions must hold. For example, a count of 3 with an empty list takes the
        // no-questions branch.
        if (qaData.getCount() > 0 && !CommonUtils.isListEmpty(qaData.getList())) {
            qaState = 0;
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "detail_allquestion");
            ctvLookAllquestion.setText(getResources().getString(R.string.qa_look_allquestion));
            // The single % in the literal is replaced by the count, so a count of 12 ends the
            // title with (12).
            ctvCommentCounts.setText("乐乐问答(%)".replace("%", StringUtils.intToString(qaData.getCount())));
            // Clearing first keeps a repeated bindData call from stacking duplicate question rows.
            llQaContainer.removeAllViews();
            for (ProductDetailQAData.PDQuestionItemData q : qaData.getList()) {
                llQaContainer.addView(createQuestionView(q));
            }
        } else {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "detail_ask");
            qaState = 1;
            llQaContainer.removeAllViews();
            ctvCommentCounts.setText(getResources().getString(R.string.qa_no_question_and_answer));
            ctvNoqaTip.setText(qaData.getTips());
            ctvLookAllquestion.setText(getResources().getString(R.string.qa_ask_question_text));
        }
        // With a null product the listener is removed, so taps do nothing. Otherwise the listener
        // reads this.product at tap time, which is the product from the latest bindData call.
        if (product != null) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(qaState==0){
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "detail_allquestion_click");
                    }else if(qaState==1){
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "detail_ask_click");
                    }
                    QAListActivity.start(getContext(), ProductDetailQAView.this.product.getProduct_id());
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    private View createQuestionView(ProductDetailQAData.PDQuestionItemData q) {
        // Inflating with a null parent drops the layout attributes of the item root. The row gets
        // the container's default layout params when addView is called.
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_pd_question, null);
        CustomTextView questionTV = (CustomTextView) view.findViewById(R.id.ctv_question_text);
        CustomTextView answerTV = (CustomTextView) view.findViewById(R.id.ctv_answer_counts);
        questionTV.setText(q.getQuestion_content());
        int aCount = q.getAnswer_count();
        // A count of zero or less shows the no-answer string instead of a number.
        if (aCount > 0) {
            answerTV.setText("%人回答".replace("%", StringUtils.intToString(aCount)));
        }else{
            answerTV.setText(getResources().getString(R.string.qa_no_answer_text));
        }
        return view;
    }
}
