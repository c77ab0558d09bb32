/*
 * Shows a confirm dialog described by JSON that a web page passes to this handler. The JSON string
 * is parsed into a PopupInfo, which must have a title and at least one button. The first button
 * drives the negative action, and with two or more buttons the second drives the positive action.
 * Each action opens a template with that button's template and query.
 */
package com.calravo.purchase.brand;

import android.app.Activity;
import android.view.View;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.webview.component.CustomWebView;
import com.calravo.purchase.app.model.PopupInfo;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.webview.handler.BaseWebViewHandler;

/**
 * 解析网页传来的弹窗信息并显示对话框
 *
 */
public class BrandPopupHandler extends BaseWebViewHandler {

	private Activity activity;
	
	/**
	 * Created on first use and reused for later popups; each call replaces its title, texts and
	 * listeners.
	 */
	private ConfirmDialog dialog;
	
	private CustomWebView webView;
	
	public BrandPopupHandler(Activity activity, CustomWebView webView) {
		super();
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public CustomWebView getWebView() {
		return webView;
	}
	
	@Override
	public Activity getActivity() {
		return activity;
	}

	/**
	 * The popup JSON arrives through showPopup(String). An empty parameter is ignored.
	 */
	@Override
	public void showPopup(String param) {
		if(StringUtils.isEmpty(param)) {
			return;
		}
		
		// A null parse result is rejected by the overloaded showPopup below.
		PopupInfo popupInfo = JsonUtils.fromJson(param, PopupInfo.class);
		
		showPopup(popupInfo);
		
	}

	@Override
	public void goBack() {
		
	}
	
	public void showPopup(final PopupInfo popupInfo) {
		
		if(popupInfo == null || popupInfo.getTitle() == null || popupInfo.getButtons() == null 
				|| popupInfo.getButtons().size() < 1) {
			return;
		}
		if(dialog == null) {
			dialog = new ConfirmDialog(getActivity());
		}
		dialog.setTitle(popupInfo.getTitle());
		dialog.setCancelable(true);
		
		// One button uses the single-button layout and exactly two use the double layout.
		if(popupInfo.getButtons().size() == 1) {
			dialog.showSingleButton();
		} else if(popupInfo.getButtons().size() == 2) {
			dialog.showDoubleButtons();
		}
		// The title is also used as the message text.
		dialog.getMessageView().setText(popupInfo.getTitle());
		String text = "";
		// Example: with buttons [A, B] the positive button shows B and the negative shows A; with
		// [A] both bindings use A.
		if(popupInfo.getButtons().size() == 1) {
			text = popupInfo.getButtons().get(0).getText();
		} else {
			text = popupInfo.getButtons().get(1).getText();
		}
		dialog.setPositiveButton(text == null? "" : text, new ConfirmDialog.DialogClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PopupInfo.PopupButton b = null;
				if(popupInfo.getButtons().size() == 1) {
					b = popupInfo.getButtons().get(0);
				} else {
					b = popupInfo.getButtons().get(1);
				}
				if(b != null) {
					// A null template or query is passed on as an empty string.
					TemplateUtils.startTemplate(getActivity(), 
							b.getTemplate() == null? "" : b.getTemplate(), b.getQuery() == null ? "" : b.getQuery());
				}
			}
		});
		String leftText = popupInfo.getButtons().get(0).getText();
		// The negative button is always bound to the first button, so in the one-button case it
		// repeats the positive binding.
		dialog.setNegativeButton(leftText == null ? "": leftText, new ConfirmDialog.DialogClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PopupInfo.PopupButton b = popupInfo.getButtons().get(0);
				if(b != null) {
					TemplateUtils.startTemplate(getActivity(), 
							b.getTemplate() == null? "" : b.getTemplate(), b.getQuery() == null ? "" : b.getQuery());
				}
			}
		});
		
		dialog.show();
		
	}
}
