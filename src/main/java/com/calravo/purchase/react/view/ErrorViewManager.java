/*
 * Provides a React Native view named CLRNErrorView that shows an error state and reports refresh
 * taps back to JavaScript. createViewInstance inflates the error layout and hands it to
 * bindErrorView, which switches the embedded EmptyView to its error display and wires its refresh
 * button to a topChange event that carries an empty map.
 */
package com.calravo.purchase.react.view;

import android.view.View;

import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.emptyview.EmptyViewActionListener;
import com.calravo.purchase.app.view.emptyview.EmptyViewHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ErrorViewManager extends SimpleViewManager<View> {

    /**
     * Overwritten by every createViewInstance. Refresh events are sent with the id of the view
     * that was tapped.
     */
    private View errorView;
    private EmptyView emptyView;
    private ReactContext reactContext;

    @Override
    public String getName() {
        return "CLRNErrorView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext context) {
        // Stays null when no context is given, so no view is created in that case.
        View view = null;

        if (context != null) {
            reactContext = context;
            errorView = View.inflate(context, R.layout.rn_error, null);
            bindErrorView(errorView);
            view = errorView;
        }
        return view;
    }

    /**
     * 绑定事件
     */
    private void bindErrorView(final View errorView) {
        emptyView = (EmptyView) errorView.findViewById(R.id.emptyView);

        emptyView.showError();

        // reactContext must already be set before this runs, because both the helper and the
        // listener use it; createViewInstance assigns it first.
        EmptyViewHelper.bindEmptyView(reactContext, emptyView, new EmptyViewActionListener() {
            @Override
            public void onRefreshButtonClick(View btn) {
                if (errorView != null) {
                    WritableMap args = Arguments.createMap();
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(errorView.getId(), "topChange", args);
                }
            }

            @Override
            public void onGoMainButtonClick(View btn) {

            }
        });
    }
}
