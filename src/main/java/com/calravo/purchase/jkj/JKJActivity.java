/*
 * A special detail page whose title falls back to the fixed plan-buy title when no subTitle extra
 * is given; otherwise the title is not changed here.
 */
package com.calravo.purchase.jkj;

import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.purchase.buy.detail.SpecialDetailActivity;

/**
 * 计划购页面(初版、筛选主页、发现页、独家尖货、热卖推荐)：按模板参数加载的商品列表页，
 * 标题默认为“计划购”
 */
public class JKJActivity extends SpecialDetailActivity {

    @Override
    protected void initViews() {
        super.initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || TextUtils.isEmpty(bundle.getString("subTitle"))) {
            topBarView.getMiddleView().setTopBarTitle("计划购");
        }
    }
}
