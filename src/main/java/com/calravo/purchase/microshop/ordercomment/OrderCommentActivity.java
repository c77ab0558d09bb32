/*
 * Hosts the order review screen: a list of purchased products, with a footer holding three
 * shop-wide rating bars and a top-bar text that submits. The presenter is built lazily and shared
 * by createPresenter and the submit click. process attaches the presenter with this activity as
 * its view and the launching intent, and the presenter hands the list adapter back through
 * setAdapter. The presenter reads the footer ratings through the three getters, and every activity
 * result is forwarded to it.
 */
package com.calravo.purchase.microshop.ordercomment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.keyboard.KeyboardUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

/**
 * 订单评论Activity
 *
 */
public class OrderCommentActivity extends BaseMVPActivity implements OrderCommentView {

	private ListView commentListView;
	private View footerView = null;

	private RatingBar descRatingBar; // 描述相符
	private RatingBar serviceRatingBar; // 服务态度
	private RatingBar sendRatingBar; // 发货速度

	private EmptyView emptyView;
	/**
	 * Stays null until providePresenter first runs, which is why the submit click checks it before
	 * use.
	 */
	private OrderCommentPresenter presenter = null;

	@Override
	protected Presenter createPresenter() {
		return providePresenter();
	}

	@Override
	protected RefreshablePage getUi() {
		return provideView();
	}

	/**
	 * Builds one presenter on first call and returns that same object afterwards, so the base
	 * class's presenter and this field never diverge.
	 */
	protected OrderCommentPresenter providePresenter() {
		if (presenter == null) {
			presenter = new OrderCommentPresenter();
		}
		return presenter;
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_order_comment;
	}

	@Override
	protected void initViews() {
		topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);
		topBarView.getMiddleView().setTopBarTitle(R.string.order_comment_topbar_title);
		topBarView.getRightView().setRightTextViewText(R.string.order_comment_commit);
		topBarView.getRightView().setRightTextViewTextColor(getResources().getColor(R.color.color_333333));
		commentListView = (ListView) mViewFinder.findView(R.id.orderCommentListView);
		emptyView = (EmptyView) findViewById(R.id.emptyView);
		((OrderCommentPresenter) getPresenter()).setEmptyView(emptyView);
		// Must run after commentListView is found, because the footer is inflated with the list as
		// parent and then added to it.
		initFooterView();
	}

	@Override
	protected void setViewListener() {
		super.setViewListener();
		topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing focus first takes focus off any review field being edited, so its focus
				// listener detaches the text watcher before the presenter submits.
				commentListView.clearFocus();
				if (presenter != null) {
					presenter.submit();
				}
			}
		});
	}

	/**
	 * 初始化底部视图
	 */
	private void initFooterView() {
		footerView = getLayoutInflater().inflate(R.layout.footer_order_comment, commentListView, false);
		commentListView.addFooterView(footerView);
		// Any touch on the list moves focus onto the touched view and hides the soft keyboard;
		// returning false lets the list still scroll and deliver clicks.
		commentListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v != null) {
					v.requestFocus();
				}
				KeyboardUtils.hideSoftInput(OrderCommentActivity.this);
				return false;
			}
		});
		// The rating bars live in the footer layout, not the activity layout, so they are looked
		// up from the footer view.
		ViewFinder viewFinder = new ViewFinder(footerView);
		descRatingBar =  (RatingBar) viewFinder.findView(R.id.orderCommentFooterDescRatingBar);
		serviceRatingBar =  (RatingBar) viewFinder.findView(R.id.orderCommentFooterServiceRatingBar);
		sendRatingBar =  (RatingBar) viewFinder.findView(R.id.orderCommentFooterSendRatingBar);
	}

	@Override
	protected void process() {
		super.process();
		// Gives the presenter this view together with the intent that opened the screen.
		presenter.attach(this, getIntent());
	}

	protected OrderCommentView provideView() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
		// Applies the shared transition every time the screen closes, including through the back
		// button.
		CommonUtils.applyActivityTransition(this, true);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		commentListView.setAdapter(adapter);
	}

	/* (non-Javadoc)
	 * @see com.calravo.purchase.microshop.ordercomment.OrderCommentView#getDescRating()
	 */
	@Override
	public int getDescRating() {
		// RatingBar reports a float and the cast drops any fraction, so 3.5 stars is read as 3.
		return (int) descRatingBar.getRating();
	}

	/* (non-Javadoc)
	 * @see com.calravo.purchase.microshop.ordercomment.OrderCommentView#getServiceRating()
	 */
	@Override
	public int getServiceRating() {
		return (int) serviceRatingBar.getRating();
	}

	/* (non-Javadoc)
	 * @see com.calravo.purchase.microshop.ordercomment.OrderCommentView#getSendRating()
	 */
	@Override
	public int getSendRating() {
		return (int) sendRatingBar.getRating();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the presenter after the base class has seen it.
		presenter.onActivityResult(requestCode, resultCode, data);
	}
}
