/*
 * Contract for the answer-detail screen: besides receiving an AnswerDetailResponse through
 * DataView, it shows loading, empty, error, no-more-data, refreshing and toast states, and has an
 * onAnswerSubmitted callback.
 */
package com.calravo.purchase.qa.detail;

import com.calravo.purchase.qa.base.data.DataView;
import com.calravo.purchase.qa.domain.detail.AnswerDetailResponse;

public interface AnswerDetailView extends DataView<AnswerDetailResponse> {
     void showLoading();
     void hideLoading();
     void showEmptyState();
     void showErrorState();
     void showNoMoreData();
     void showMessage(String message);
     void setRefreshing(boolean isRefresh);
     void showErrorToast(String message);
     void showSuccessToast(String message);
     public void onAnswerSubmitted();
}
