/*
 * Registers ThumbUpView with React Native as rnThumbView and turns each like toggle into a
 * topSelect event, carrying an empty map, sent to JavaScript for that view's id.
 */
package com.calravo.purchase.react.view;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ThumbUpViewManager extends SimpleViewManager {

    /**
     * Overwritten on every createThumbUpView. Each listener sends the id of the view it was set on.
     */
    private ThumbUpView thumbUpView;

    @Override
    protected View createViewInstance(ThemedReactContext context) {
        return createThumbUpView(context);
    }

    @Override
    public String getName() {
        return "rnThumbView";
    }

    protected ThumbUpView createThumbUpView(final ThemedReactContext context){
        thumbUpView = new ThumbUpView(context);
        final ThumbUpView created = thumbUpView;
        thumbUpView.setListener(new ThumbUpView.OnSelectListener() {
            @Override
            public void onSelect(View view) {
                // No data goes with the event; a null context only skips sending, and the view
                // itself still toggles.
                if (context != null) {
                    WritableMap args = Arguments.createMap();
                    context.getJSModule(RCTEventEmitter.class).receiveEvent(created.getId(), "topSelect", args);
                }

            }
        });
        return thumbUpView;
    }
}
