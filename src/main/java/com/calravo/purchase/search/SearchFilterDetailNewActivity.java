/*
 * Screen that fetches the filter groups for a search keyword, shows one SearchFilterItemView per
 * group, and returns the user's picks to the caller as an activity result. onCreate reads the
 * intent extras, which starts the filter request, and then builds the fixed views. When the
 * response arrives, the item views are added, earlier picks from the "selectedFilterList" extra
 * are replayed onto them, and each view is expanded if it holds a selection. Reset clears every
 * view and sends the emptied result, while confirm sends the result and closes. The filters list,
 * filterItemViews and each view's adapter.selectedStates are matched to one another by index.
 */
package com.calravo.purchase.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fonts.CustomButton;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.SearchFilterAdapter;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterValue;
import com.calravo.purchase.app.model.RangeLabelText;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.emptyview.EmptyViewActionListener;
import com.calravo.purchase.app.view.emptyview.EmptyViewHelper;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.search.view.SearchFilterItemView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 显示搜索结果的筛选条件细节的窗口
 * 
 */
public class SearchFilterDetailNewActivity extends BaseCoreActivity implements View.OnClickListener {
	private EmptyView emptyView;
	/** 搜索字符串 */
	private String searchString;
	/** 搜索Query */
	private String query;
	private AnimatedLoadingDialog loadingDialog;
	/**过滤条件列表*/
	private ArrayList<Filter> filters;
	/** 所有选取过的选项 */
	private ArrayList<Filter> selectedFilters;

	/** 选取过的范围标签 */
	private ArrayList<RangeLabelText> selectedRangeLabels = new ArrayList<RangeLabelText>();
	private LinearLayout bottomView;
	/** 重置按钮 */
	private CustomButton resetButton;
	/** 确定按钮 */
	private CustomButton confirmButton;
	/** 所有单个过滤器的View */
	ArrayList<SearchFilterItemView> filterItemViews = new ArrayList<SearchFilterItemView>();
	
	/**
	 * Read only by restoreSelectedFilters for range groups, indexed by the same group position as
	 * filters; that branch runs only when this list is non-empty.
	 */
	private ArrayList<RangeLabelText> rangeLabelTexts;
	
	/**
	 * Sent as the request "type" and used to choose analytics events; defaults to "keyword" and is
	 * replaced by the "type" extra whenever the intent has extras, which gives null if that key is
	 * absent.
	 */
	private String filterType = "keyword";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the window background drawable, so only the content layout is drawn.
		this.getWindow().setBackgroundDrawable(null);
		this.setContentView(R.layout.activity_searchfilterdetail);
		// Reading the extras also sends the filter request, so nothing is requested when the
		// intent carries no extras.
		readIntentExtras();
		initViews();
	}

	private void initViews() {
		resetButton = (CustomButton) findViewById(R.id.reset);
		confirmButton = (CustomButton) findViewById(R.id.confirm);
		emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
		// The empty view's refresh button sends the filter request again; its go-main action does
		// nothing.
		EmptyViewHelper.bindEmptyView(this, emptyView, new EmptyViewActionListener() {

			@Override
			public void onRefreshButtonClick(View v) {
				requestFilters();
			}

			@Override
			public void onGoMainButtonClick(View v) {
				
			}
		});
		bottomView = (LinearLayout) findViewById(R.id.bottomview);
		resetButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		emptyView.setOnClickListener(null);

		// 标题栏
		TopBarView topBarView = (TopBarView) this.findViewById(R.id.topBarView);
		topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);
		topBarView.setBackgroundResource(R.drawable.detail_topbar_bg);
		topBarView.getMiddleView().setTopBarTitle(R.string.filter_text);
		FinishClickListener finishClickListener = new FinishClickListener();
		topBarView.getLeftView().setOnLeftTextViewClickListener(finishClickListener);
	}
	
	/**
	 * Adds one item view per filter to the container in filter order, each followed by a divider,
	 * and appends the view to filterItemViews so that index i in both lists refers to the same
	 * group. With no filters, only the empty view is shown.
	 */
	private void addFilterItems() {
		LinearLayout totalView = (LinearLayout) findViewById(R.id.itemViewContainer);
		if(CommonUtils.isListEmpty(filters)) {
			emptyView.showEmpty();
		}else {
			bottomView.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			for(int i=0;i<filters.size();i++) {
				SearchFilterItemView filterItemView = new SearchFilterItemView(this);
				filterItemView.setFilter(filters.get(i));
				totalView.addView(filterItemView);
				filterItemViews.add(filterItemView);
				addDivider(totalView, i);
			}
		}
	}
	
	/**
	 * Places a 0.5dp line after each item except the last: for three filters, dividers follow
	 * indexes 0 and 1 but not 2.
	 */
	private void addDivider(LinearLayout totalView,int index) {
		if (index != filters.size() - 1) {
			View divider = new View(this);
			divider.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dip2px(0.5f)));
			int color = getDividerColor(index);
			divider.setBackgroundColor(color);
			totalView.addView(divider);
		}
	}
	
	private int getDividerColor(int index) {
		// Both the even and the odd branch resolve to color_eeeeee.
		int backGround = index % 2 == 0? getResources().getColor(R.color.color_eeeeee): getResources().getColor(R.color.color_eeeeee);
		return backGround;
	}
	
	/**
	 * Resets each view to its partial display, then expands only the views that have a selection;
	 * it runs after restoreSelectedFilters so that restored picks are shown expanded.
	 */
	private void refreshItemViews() {
		if(!CommonUtils.isListEmpty(filterItemViews)) {
			for(SearchFilterItemView filterItemView : filterItemViews) {
				filterItemView.showPartial();
				filterItemView.setExpanded(filterItemView.hasSelection());
			}
		}
	}

	/**
	 * Extras read are "searchString", "query" (JSON text), "type" and "selectedFilterList".
	 */
	private void readIntentExtras() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			searchString = bundle.getString("searchString");
			query = bundle.getString("query");
			filterType = bundle.getString("type");
			requestFilters();
			// selectedFilters is read only inside the response callback, by
			// restoreSelectedFilters.
			selectedFilters = (ArrayList<Filter>) bundle.getSerializable("selectedFilterList");
		}
	}
	
	
	/**
	 * 
	 * 拉取过滤器数据
	 * 
	 */
	private void requestFilters() {
		showLoadingDialog();
		// Posts the JSON parameters wrapped by UrlBuilder to the search URL and parses the reply
		// as FilterResponse; the loading dialog is dismissed on both success and error.
		HttpHelper.getInstance().postForm(ApiUrls.searchUrl, UrlBuilder.buildBaseUrl(buildRequestParams()), FilterResponse.class,
				new HttpCallback() {
			
					@Override
					public void onResponse(Object t) {
						FilterResponse response = (FilterResponse)t;
						dismissLoadingDialog();
						// A reply without data shows the empty view. Otherwise filters is
						// replaced, and the views are built, the picks restored and the expansion
						// refreshed, in that order, because each step reads what the step before
						// it set.
						if(response.getData() == null) {
							emptyView.showEmpty();
						} else {
							emptyView.hide();
							filters = response.getData().getFilterList();
							addFilterItems();
							restoreSelectedFilters();
							refreshItemViews();
						}
					}

					@Override
					public void onErrorResponse(NetWorkError error) {
						dismissLoadingDialog();
						emptyView.showEmpty();
					}
				});
	}
	
	/**
	 * Builds the form body: module "search", function "filterkeywords", the type, and a keyword
	 * taken from searchString when it is non-empty, or else from the query JSON. For example, an
	 * empty searchString with query {"keyword":"tea"} sends keyword "tea".
	 */
	private String buildRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("module", "search");
		params.put("function", "filterkeywords");
		params.put("type", filterType);
		if(!TextUtils.isEmpty(searchString)) {
			params.put("keyword", searchString);
		}else {
			params.put("keyword", getQueryKeyword());
		}
		String json = JSON.toJSONString(params);
		return json;
	}
	
	private String getQueryKeyword() {
		// Parses query as a JSON object and returns its "keyword" entry cast to String.
		return (String) JSON.parseObject(query).get("keyword");
	}
	
	/**
	 * Replays the caller's earlier picks onto the new views. Group i of selectedFilters is matched
	 * to view i and filter i, and the loop stops at whichever of selectedFilters and
	 * filterItemViews is shorter. Each picked value is found in the full value list with indexOf,
	 * so FilterValue equality decides the match, and a found index sets that adapter state to
	 * true.
	 */
	private void restoreSelectedFilters() {
		if(filters != null && selectedFilters!= null) {
			if(!CommonUtils.isListEmpty(filterItemViews)) {
				Logger.debug("selectedFilterList -- >"+selectedFilters.size());
				for(int i=0;i<selectedFilters.size()&&filterItemViews.size()>i;i++) {
					SearchFilterItemView filterItemView = filterItemViews.get(i);
					Filter filter = filters.get(i);
					Filter selectedFilter = selectedFilters.get(i);
					String dataType = selectedFilter.getType();
					SearchFilterAdapter<String> adapter = filterItemView.adapter;
					List<FilterValue> selectedFilterValues = selectedFilter.getValues();
					for(int j=0;j<selectedFilterValues.size();j++) {
						FilterValue selectedFilterValue = selectedFilterValues.get(j);
						List<FilterValue> allFilterValues = filter.getValues();
						int rindx = allFilterValues.indexOf(selectedFilterValue);
						// For a range group with saved label text, the left and right inputs are
						// rejoined and split back into the two edit boxes. For example, left "10"
						// and right "" give "10-", which splitRange turns into ["10", ""].
						if(dataType.equals("range") && !CommonUtils.isListEmpty(rangeLabelTexts)) {
							String leftAndRight = rangeLabelTexts.get(i).getLeftEditInput() + '-' + rangeLabelTexts.get(i).getRightEditInput();
							String[] ranges = splitRange(leftAndRight);
							filterItemView.leftEditText.setText(ranges[0]);
							filterItemView.rightEditText.setText(ranges[1]);
							if(allFilterValues.indexOf(selectedFilterValue) != -1) {
								adapter.selectedStates.setElementAt(true, rindx);
							}
						}
						// A state is marked only when the adapter has states and the value was
						// found; an index of -1 leaves the states unchanged, but the list is still
						// refreshed.
						if(adapter.selectedStates.size() > 0) {
							if (rindx != -1)adapter.selectedStates.setElementAt(true, rindx);
							adapter.notifyDataSetChanged();
						}
						// Runs once for each picked value, flagging the view's range as edited.
						filterItemView.onRangeEdited(true);
					}
				}
			}
		}
	}

	private String[] splitRange(String range) {
		// Splits at '-': "10-50" gives ["10", "50"], and "10-" gives ["10", ""] because split
		// drops trailing empty strings. "-50" gives ["", "50"], while three or more parts leave
		// both entries null.
		range = range.trim();
		String[] leftAndRight = range.split("-");
		String[] left_Right = new String[2];
		if(leftAndRight.length==2) {
			left_Right[0] = leftAndRight[0];
			left_Right[1] = leftAndRight[1];
		}
		if(leftAndRight.length == 1) {
			left_Right[0] = leftAndRight[0];
			left_Right[1] = "";
		}
		return left_Right;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
		case R.id.view:
			finish();
		// Reset clears each view's edited flag, empties the range edit boxes of range groups, and
		// sets every selection state to false. It then sends the emptied result without finishing,
		// so the screen stays open.
		case R.id.reset:
			trackResetEvent();
			for(int i=0;i<filterItemViews.size();i++) {
				SearchFilterItemView filterItemView = filterItemViews.get(i);
				filterItemView.onRangeEdited(false);
				String dataType = "";
				// A view past the end of filters gets an empty type, so its edit boxes are not
				// cleared.
				if(filters != null && i<filters.size()) {
					dataType = filters.get(i).getType();
				}
				SearchFilterAdapter<String> adapter = filterItemView.adapter;
				if(dataType.equals("range")) {
					Editable leftEditable = filterItemView.leftEditText.getText();
					Editable rightEditable = filterItemView.rightEditText.getText();
					if(!TextUtils.isEmpty(leftEditable.toString()))leftEditable.clear();
					if(!TextUtils.isEmpty(rightEditable.toString()))rightEditable.clear();
				}
				for(int j=0;j<adapter.selectedStates.size();j++) {
					adapter.selectedStates.setElementAt(false, j);
					adapter.notifyDataSetChanged();
				}
			}
			sendResult();
			break;
		// commitItemSelections runs before sendResult, so whatever it changes in the views is
		// captured in the result.
		case R.id.confirm: // 确定按钮
			trackConfirmEvent();
			commitItemSelections();
			sendResult();
			finish();
			
			break;
		}
	}

	/**
	 * A result is set only for a non-null list. That list is a copy of the filters collection,
	 * cut down to the selected values.
	 */
	private void sendResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ArrayList<Filter> selectedFilterList = collectSelectedFilters();
		if(selectedFilterList != null) {
			bundle.putSerializable("selectedFilterList", selectedFilterList);
			intent.putExtras(bundle);
			SearchFilterDetailNewActivity.this.setResult(RESULT_OK, intent);
		}else {
			// Reached when copyFilters returns null, which happens when no filter list has been
			// received.
			ToastUtils.show(this, "请选择筛选项!");
		}
	}

	/**
	 * 保存选项状态
	 */
	private void commitItemSelections() {
		// Calls swapIfReversed on each item view; with no views, nothing is called.
		if(!CollectionUtils.isEmpty(filterItemViews)) {
			for(SearchFilterItemView filterItemView : filterItemViews) {
				filterItemView.swapIfReversed();				
			}
		}
	}

	/**
	 * 确认按钮的点击事件
	 */
	private void trackConfirmEvent() {
		// Records an event only for the "category" and "keyword" types; any other or empty type
		// records nothing.
		if (!TextUtils.isEmpty(filterType)) {
			if (filterType.equals("category")) {
				UmengStat.trackEvent(this, "category(3.11)_screen_sure");
			} else if (filterType.equals("keyword")) {
				UmengStat.trackEvent(this, "search(3.11)_screen_sure");
			}
		}
	}

	/**
	 * 重置按钮的点击事件
	 */
	private void trackResetEvent() {
		// Uses the same type rule as trackConfirmEvent, with the reset event names.
		if (!TextUtils.isEmpty(filterType)) {
			if (filterType.equals("category")) {
				UmengStat.trackEvent(this, "category(3.11)_screen_reset");
			} else if (filterType.equals("keyword")) {
				UmengStat.trackEvent(this, "search(3.11)_screen_reset");
			}
		}
	}


	/**
	 * 将过滤器（以及它的值）状态设置成与现有选项的状态相关联
	 */
	private ArrayList<Filter> collectSelectedFilters() {
		// Works on a copy of filters: each value list in the copy is cut down to its selected
		// values, so the full option lists stay intact. Item views are paired with filters by index.
		ArrayList<Filter> copied = copyFilters();
		for (int i=0; i<filterItemViews.size(); i++) {
			SearchFilterItemView filterItemView = filterItemViews.get(i);
			Filter filter = copied.get(i);
			String dataType = filter.getType();
			List<FilterValue> rawValues = filter.getValues();  // 原始数据
			//如果是范围数据，清楚所有旧的数据，仅仅添加范围的最大最小值
			SearchFilterAdapter<String> adapter = filterItemView.adapter;
			// For a range group with both boxes empty, the group keeps only its ticked preset
			// values. If either box has text, all values are replaced by one value built from the
			// typed bounds, for example "100-500".
			if (dataType.equals("range")) {
				if(isRangeEmpty(filterItemView)) {
					rawValues.removeAll(unselectedValues(adapter, rawValues));
				} else {
					rawValues.clear();
					FilterValue rangedFilterValue = new FilterValue();
					rangedFilterValue.setValue(this.buildRangeValue(filterItemView));
					rawValues.add(rangedFilterValue);
				}
				
				//更新已经选择过的标签范围文字
				String leftEdit = filterItemView.leftEditText.getText().toString().trim();
				String rightEdit = filterItemView.rightEditText.getText().toString().trim();
				if(!TextUtils.isEmpty(leftEdit) && !TextUtils.isEmpty(rightEdit)) {
					RangeLabelText leftRightEditText = new RangeLabelText();
					leftRightEditText.setLeftEditInput(leftEdit);
					leftRightEditText.setRightEditInput(rightEdit);
					selectedRangeLabels.add(leftRightEditText);
				}
				if(!TextUtils.isEmpty(leftEdit) && TextUtils.isEmpty(rightEdit)) {
					RangeLabelText leftRightEditText = new RangeLabelText();
					leftRightEditText.setLeftEditInput(leftEdit);
					leftRightEditText.setRightEditInput("");
					selectedRangeLabels.add(leftRightEditText);
				}
				if(TextUtils.isEmpty(leftEdit) && !TextUtils.isEmpty(rightEdit)) {
					RangeLabelText leftRightEditText = new RangeLabelText();
					leftRightEditText.setLeftEditInput("0");
					leftRightEditText.setRightEditInput(rightEdit);
					selectedRangeLabels.add(leftRightEditText);
				}
			} else {
				// Drops every value whose adapter state is false; values beyond the end of the
				// state vector are kept.
				rawValues.removeAll(unselectedValues(adapter, rawValues));
			}
		}

		return copied;
	}

	/**
	 * 复制过滤器列表
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Filter> copyFilters() {
		// No filter list gives null, and sendResult then sets no result.
		if (filters == null) {
			return null;
		}
		// Deep-copies filters by writing them to a byte array and reading them back, so trimming
		// the copy leaves the original value lists untouched. If serialization throws, for example
		// NotSerializableException, the original list itself is returned, and the later trimming
		// changes it.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(filters);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return (ArrayList<Filter>) in.readObject();
		} catch (Exception e) {
			return filters;
		}
	}
	
	/**
	 * 获取未选择的值列表
	 */
	private ArrayList<FilterValue> unselectedValues(SearchFilterAdapter<String> adapter, List<FilterValue> rawValues) {
		// Pairs state i with raw value i and skips null values. For example, states [true, false,
		// false] over values [A, B] yield [B], because the third state has no value.
		ArrayList<FilterValue> unselectedValues = new ArrayList<FilterValue>();
		Vector<Boolean> states = adapter.selectedStates;
		for (int i=0;i<states.size();i++) {
			if (!states.elementAt(i) && i>=0
					&& rawValues.size() > 0 && (i < rawValues.size())) {
				FilterValue filterValue = rawValues.get(i);
				if (filterValue != null) {
					unselectedValues.add(filterValue);
				}
			}
		}
		return unselectedValues;
	}
	
	/**
	 * 范围输入控件：是否为空
	 */
	private boolean isRangeEmpty(SearchFilterItemView filterItemView) {
		// Counts as empty when either edit box is missing or both have no text; a single filled
		// box counts as not empty.
		return filterItemView.leftEditText == null || filterItemView.rightEditText == null
				|| (filterItemView.leftEditText.getText().length() <= 0 && filterItemView.rightEditText.getText().length() <= 0);
	}
	
	/**
	 * 获取范围筛选项的值
	 */
	private String buildRangeValue(SearchFilterItemView filterItemView) {
		// A missing left bound becomes "0". When a right bound is present, both are parsed as ints
		// and ordered low to high, so left "500" and right "100" give "100-500". Without a right
		// bound the result is the left text followed by '-', such as "200-". Non-numeric text
		// makes parseInt throw NumberFormatException.
		String value = null;
		String itemLeft = filterItemView.leftEditText.getText().toString().trim();
		String itemRight = filterItemView.rightEditText.getText().toString().trim();
		if(TextUtils.isEmpty(itemLeft)) {
			itemLeft = "0";
		}
		if(TextUtils.isEmpty(itemRight)) {
			itemRight = "";
		}
		if(!TextUtils.isEmpty(itemRight)) {
			int leftNum = Integer.parseInt(itemLeft);
			int rightNum = Integer.parseInt(itemRight);
			if(leftNum< rightNum) {
				value = leftNum+"-"+rightNum;
			}else {
				value = rightNum + "-" + leftNum;
			}
		} else {
			value = itemLeft + "-"+itemRight;
		}
		return value;
	}

	@Override
	public void onUiReady(Bundle savedInstanceState) {
		
	}

	@Override
	public int onCreateContentView() {
		// The layout is set with setContentView in onCreate; this hook returns 0.
		return 0;
	}

	@Override
	public void onInitViews() {
		
	}

	@Override
	public void onSetViewListeners() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the key is still passed on to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
		    finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void showLoadingDialog() {
		// The dialog is created lazily; dismissLoadingDialog discards it, so each request shows a
		// new instance.
		if (loadingDialog == null) {
			loadingDialog = new AnimatedLoadingDialog(this);
		}
		loadingDialog.show();
	}

	@Override
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * 关闭Activity的点击事件
	 */
	private final class FinishClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Closes the screen; a result set earlier by reset is still delivered.
			SearchFilterDetailNewActivity.this.finish();
		}
	}
}
