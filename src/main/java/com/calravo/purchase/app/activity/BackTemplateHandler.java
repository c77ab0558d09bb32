/*
 * Remembers where the user should be sent back to and later launches that screen, and opens a
 * full-screen ad activity when asked. handleIntent and handleNewIntent store a template name and
 * query from the incoming intent in the template and query fields. launchBackTemplate later reads
 * those fields, so it launches nothing until an intent has supplied a template. The name is
 * resolved by reflection to a field of Templates, whose TemplateClass annotation gives the
 * activity class to start. showFullScreenAd does not use the stored fields and depends only on a
 * saved preference.
 */
package com.calravo.purchase.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calravo.core.activity.ActivityCallbacks;
import com.calravo.core.ad.FullScreenAdHost;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.ad.FullScreenAdActivity;
import com.calravo.purchase.app.template.TemplateClass;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;

import java.lang.reflect.Field;

/**
 * 主要针对返回而设置的Template
 */
public class BackTemplateHandler implements ActivityCallbacks {
    /**
     * Back target written into the extras of every launched activity, so the screen opened by
     * launchBackTemplate will itself return to this template.
     */
    private static final String backTemplate = "BRAND";
    private static final String backQuery = null;

    /**
     * 是否支持回退绘制
     */
    private boolean enabled = true;

    /**
     * Template name for going back; stays null until an intent provides one or a link with the
     * custom scheme arrives.
     */
    private String template;

    private String query;

    @Override
    public void handleIntent(Intent intent) {
        readBackTemplate(intent);
    }

    @Override
    public void handleNewIntent(Intent intent) {
        readBackTemplate(intent);
    }

    /**
     * 解析返回的Intent中是否有返回模板
     */
    private void readBackTemplate(Intent intent) {
        // Runs before the extras check: a link with the app's custom scheme sets the template, but
        // extras carrying both back keys replace it afterwards.
        applyScheme(intent);
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        boolean hasBackTemplate = intent.getExtras().containsKey("back_template");
        boolean hasBackQuery = intent.getExtras().containsKey("back_query");
        // Both keys must be present; an intent with only one of them leaves any earlier template
        // and query untouched.
        if (hasBackTemplate && hasBackQuery) {
            template = intent.getExtras().getString("back_template");

            template = TemplateUtils.corretTemplate(template);

            query = intent.getExtras().getString("back_query");
            // If the corrected name is null or empty, fall back to backTemplate.
            if (TextUtils.isEmpty(template)) {
                template = backTemplate;
            }
        }
    }

    /**
     * 处理从外面app调起的scheme
     */
    private void applyScheme(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            Logger.d("jdoe[]", "intent-->" + intent + ";" + " scheme-->" + uri.getScheme() + ";" + " uri-->"
                    + uri);
            String scheme = CalravoApplication.getInstance().getString(R.string.custom_scheme);
            if (scheme.equals(uri.getScheme())) {
                // Only the template is set here; query keeps whatever value it had before.
                template = "BRAND";
            }
        }
    }

    @Override
    public void launchBackTemplate(Object... args) {
        if (args.length > 0) {
        }
        if (!TextUtils.isEmpty(template)) {
            Bundle bundle = new Bundle();
            bundle.putString("template", template);
            if (!TextUtils.isEmpty(query)) {
                bundle.putString("query", query);
            }
            // Both back keys are written even when backQuery is null, so the launched screen's
            // handler finds both keys and takes backTemplate as its own back target.
            bundle.putString("back_template", backTemplate);
            bundle.putString("back_query", backQuery);

            Field f = null;
            try {
                // template must exactly match a declared field name of Templates; an unknown name
                // is logged and nothing is launched.
                f = Templates.class.getDeclaredField(template);
            } catch (NoSuchFieldException e) {
                Logger.error(e.getMessage());
                return;
            }
            Class<?> templateClass = f.getAnnotation(TemplateClass.class).template();
            Intent intent = new Intent();
            intent.setClass(CalravoApplication.getAppContext(), templateClass);
            intent.putExtras(bundle);
            // NEW_TASK with CLEAR_TASK replaces the current task, so the launched screen becomes
            // its root; NEW_TASK is also required when the application context below is used to
            // start it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Prefer the current foreground activity, falling back to the application context when
            // none is tracked.
            Context context = AppManager.getInstance().getCurrentActivity();
            if (context == null) {
                context = CalravoApplication.getAppContext();
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onActivityStarted(Activity activity, Fragment fragment) {

    }

    @Override
    public void onActivityStopped(Activity activity, Fragment fragment) {

    }

    @Override
    public void showFullScreenAd(FullScreenAdHost host, Fragment mFragment) {

        if(host.isSupportFullScreenAD()){
            if(host instanceof Activity){
                // -1 is the default for an absent preference, so the ad opens only once a home-key
                // time has been saved.
                long timeWhenPressedHomeKey = -1;//if not found this key, return default value -1
                Activity activity = (Activity) host;
                timeWhenPressedHomeKey = PreferenceUtils.getLong(activity, "key_time_when_clicked_home_key", timeWhenPressedHomeKey);
                if(timeWhenPressedHomeKey != -1){
                    Logger.info("fullscreen-start-activity","fullscreen" + host.getClass().getName());
                    Intent intent = new Intent(activity.getApplicationContext(), FullScreenAdActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(-1, -1);
                }
            }
        }

    }

}
