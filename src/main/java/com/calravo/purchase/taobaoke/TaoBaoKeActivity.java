/*
 * Opens a Baichuan trade page described by the intent, then closes itself. onCreate reads the
 * "query" and "template" extras, and only the template "TAOBAOKE" leads on to openTaobaoPage.
 * openTaobaoPage parses the query JSON into AlibcData and builds show parameters, optional taoke
 * parameters and one page type from it. It hands them to AlibcTrade.show and then finishes.
 * onDestroy calls the SDK's destory method each time the activity is destroyed.
 */
package com.calravo.purchase.taobaoke;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.app.model.AlibcData;

public class TaoBaoKeActivity extends Activity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null == getIntent()) {
			finish();
		}
		String mQuery = getIntent().getStringExtra("query");
		String mTemplate = getIntent().getStringExtra("template");
		if (null != mTemplate && "TAOBAOKE".equals(mTemplate)) {
			openTaobaoPage(mQuery);
		}
	}

	private void openTaobaoPage(String query) {
		// A query that cannot be parsed gives null, and the activity then finishes and returns
		// before any SDK call.
		final AlibcData mAlibcData = JsonUtils.fromJson(query, AlibcData.class);
		if (null == mAlibcData) {
			finish();
			return;
		}
		AlibcShowParams showParams = new AlibcShowParams(mAlibcData.getOpenType(), false);
		AlibcTaokeParams alibcTaokeParams = null;
		// Taoke parameters are built only when a pid is present; otherwise null is passed to show.
		// The adzoneid is copied as it is, even when empty.
		if (!TextUtils.isEmpty(mAlibcData.getPid())) {
			alibcTaokeParams = new AlibcTaokeParams();
			alibcTaokeParams.pid = mAlibcData.getPid();
			alibcTaokeParams.adzoneid = mAlibcData.getAdzoneid();
		}
		// The client type replaces the show parameters' default only when it is non-empty.
		String clientType = mAlibcData.getClientType();
		if (!TextUtils.isEmpty(clientType)) {
			showParams.setClientType(clientType);
		}

		// The taoke URL takes precedence over the page name. For example, a non-empty taoke_url
		// with page "cart" still yields an AlibcPage. Page names are matched exactly and
		// case-sensitively, and "detail" and "shop" both take the item or shop id from getId.
		AlibcBasePage basePage = null;
		if (!TextUtils.isEmpty(mAlibcData.getTaoke_url())) {
			basePage = new AlibcPage(mAlibcData.getTaoke_url());
		} else if ("cart".equals(mAlibcData.getPage())) {
			basePage = new AlibcMyCartsPage();
		} else if ("detail".equals(mAlibcData.getPage())) {
			basePage = new AlibcDetailPage(mAlibcData.getId());
		} else if ("shop".equals(mAlibcData.getPage())) {
			basePage = new AlibcShopPage(mAlibcData.getId());
		} else if ("order".equals(mAlibcData.getPage())) {
			basePage = new AlibcMyOrdersPage(mAlibcData.getOrder_status(), mAlibcData.isShow_all_order());
		}

		if (null == basePage) {
			finish();
		}
		AlibcTrade.show(this, basePage, showParams, alibcTaokeParams, null, new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(AlibcTradeResult tradeResult) {
				if (null != tradeResult && !AlibcResultType.TYPECART.equals(tradeResult.resultType) && AlibcResultType.TYPEPAY.equals(tradeResult.resultType)) {
				}
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
		// The activity finishes right after handing off to the SDK and does not wait for either
		// callback.
		finish();
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlibcTradeSDK.destory();
    }
}
