/*
 * Asks the user for a custom tag name and returns it to the caller. The confirm button checks that
 * the trimmed text is not empty, then finishes with RESULT_ADD_TAG_RESPONSE and the trimmed name
 * under RESULT_ADDTAG_KEY. PhotoPublishActivity adds the tag only when both this code and
 * RESULT_ADD_TAG_REQUEST match.
 */
package com.calravo.purchase.social.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calravo.core.fonts.CustomEditText;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;

/**
 * 自定义添加标签
 */
public class TagAddActivity extends BaseActivity
{

    /**
     * 添加标签请求码
     */
    public static final int RESULT_ADD_TAG_REQUEST = 100;
    /**
     * 应答码
     */
    public static final int RESULT_ADD_TAG_RESPONSE = 101;
    /**
     * 返回标签名
     */
    public static final String RESULT_ADDTAG_KEY = "newTag";

    private CustomEditText nameEdit;

    private TopBarView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_tag);
        bindViews();
        setupTopBar();
    }

    private void bindViews()
    {
        nameEdit = (CustomEditText) mViewFinder.findView(R.id.add_tag_et);
        nameEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable edt)
            {
                // The toast appears only when the trimmed length is exactly 20. For example, it
                // shows at 20 characters but not at 19 or 21, and no limit is enforced here.
                if (edt.toString().trim().length() == 20)
                {
                    ToastUtils.showToast(TagAddActivity.this, "最多输入 20 个字~");
                }
            }
        });
    }

    private void setupTopBar()
    {
        topBar = (TopBarView) mViewFinder.findView(R.id.add_tab_topbar);
        topBar.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);
        topBar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The top-bar back button just finishes without the exit transition that
                // onBackPressed() applies. No result is set, so the caller adds nothing.
                finish();
            }
        });

        CustomTextView middleView = new CustomTextView(this);
        middleView.setText("标签");
        middleView.setGravity(Gravity.CENTER);
        middleView.setTextSize(18);
        middleView.setTextColor(0xFF333333);

        topBar.getMiddleView().removeAllViews();
        topBar.getMiddleView().addView(middleView);

        TextView rightView = topBar.getRightView().getTextView();
        rightView.setText("确定");
        rightView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 标签不能为空
                if (!isNameValid())
                {
                    ToastUtils.showToast(TagAddActivity.this, "不能添加空标签");
                }
                else
                {
                    Intent data = new Intent();
                    // The name is trimmed before it is returned, so surrounding spaces never reach
                    // the new tag.
                    data.putExtra(RESULT_ADDTAG_KEY, nameEdit.getText().toString().trim());
                    setResult(RESULT_ADD_TAG_RESPONSE, data);
                    finish();
                }
            }
        });
    }

    /**
     * 标签名是否合法
     */
    private boolean isNameValid()
    {
        // The check passes only when the trimmed text is non-empty. For example, "  " trims to ""
        // and fails, while " a " passes.
        return nameEdit.getText().toString().trim() != null && !"".equals(nameEdit.getText().toString().trim());
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Applies the exit transition after the base back handling has run.
        CommonUtils.applyActivityTransition(this, true);
    }
}
