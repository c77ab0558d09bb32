/*
 * Turns a route name and JSON query carried in a Bundle into a screen launch. Every public entry
 * point builds a Bundle and funnels into startTemplate(Context, int, Bundle), which rejects empty
 * or NULL_TEMPLATE names and applies corretTemplate. It then lets weChatTemplate and
 * rnVideoTemplate intercept and lets the React Native selector redirect to REACT_NATIVE. Only then
 * does it resolve the Activity from the TemplateClass annotation on the same-named Templates
 * field. A statistics event is uploaded only after that start succeeds, and the lazily built
 * selector runner is the only static state.
 */
package com.calravo.purchase.app.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.app.AppLauncher;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.BannerItem;
import com.calravo.purchase.react.player.PlayerActivity;
import com.calravo.purchase.react.js.RnSelectorRunner;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 模板解析的工具类
 * 
 */
public class TemplateUtils {

	/**
	 * Built on first need in processRnTemplate and reused for every later lookup; it stays null
	 * while no React Native bundle URL is configured.
	 */
	private static RnSelectorRunner mTemplateChooser = null;

	private TemplateUtils() {}

	/**
	 * @Title: startTemplate
	 * @Description: 模版 调用
	 */
	public static void startTemplate(Context context, String template, String query){
		startTemplate(context, template, query, "", "");
	}

	public static Bundle createBasicBundle(String template, String query){
		Bundle bundle = new Bundle();
		bundle.putString(Templates.TEMPLATE, template);
		bundle.putString(Templates.TEMPLATE_QUERY, query);
		return bundle;
	}

	public static Bundle createBasicBundle(String template, String query, String statUrl, String statUrlSource){
		Bundle bundle = new Bundle();
		bundle.putString(Templates.TEMPLATE, template);
		bundle.putString(Templates.TEMPLATE_QUERY, query);
		bundle.putString(Templates.TEMPLATE_STATURL, statUrl);
		bundle.putString(Templates.TEMPLATE_STATURL_SOURCE, statUrlSource);
		return bundle;
	}

	/**
	 * 模板跳转
	 */
	public static void startTemplate(Context context, String template, String query, String sourceUrl,
			String sourceFrom) {
		Bundle bundle = new Bundle();
		bundle.putString(Templates.TEMPLATE, template);
		bundle.putString(Templates.TEMPLATE_QUERY, query);
		bundle.putString(Templates.TEMPLATE_STATURL, sourceUrl);
		bundle.putString(Templates.TEMPLATE_STATURL_SOURCE, sourceFrom);
		startTemplate(context, -1, bundle);
	}

	/**
	 * @param requestCode 当resquestCode > 0 ，context需要是Activity实例；否则不跳转
	 * @param bundle 模板跳转所需要携带的传递过来的参数包裹
	 */
	public static void startTemplate(Context context, int requestCode, Bundle bundle) {
		// A null Context ends the call silently; bundle has no such check and must be non-null.
		if (context == null) {
			return;
		}
		Activity activity = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else if (requestCode > 0) {
			Logger.error("当requestCode > 0是，context需要是Activity实例");
			return;
		}

		Intent intent = new Intent();
		String template = bundle.getString(Templates.TEMPLATE);
		// NULL_TEMPLATE counts as a missing name, so the jump ends before interceptors, the
		// selector or the statistics upload.
		if (TextUtils.isEmpty(template) || Templates.NULL_TEMPLATE.equals(template)) {
			Logger.error("NULL template-->" + template);
			return;
		}
		// The corrected name drives routing, but the bundle keeps the raw name unless the React
		// Native path rewrites it: for "JKJ" the lookup uses JKJ_GIRL while the launched Activity
		// still receives "JKJ" as its template extra.
		template = corretTemplate(template);
		// 拦截器
		if (weChatTemplate(context, template)) {
			return;
		}
		// 视频模板
		if (rnVideoTemplate(context, template, bundle.getString(Templates.TEMPLATE_QUERY))) {
			return ;
		}
		// RN模板跳转
		String rnResult = processRnTemplate(context, template, bundle);
		// Example: if the selector picks a module for SHOP, result is REACT_NATIVE and
		// ReactMainActivity opens; if it returns nothing, SHOP itself is looked up and
		// ShopActivity opens.
		String result = TextUtils.isEmpty(rnResult) ? template : rnResult;
		try {
			// 通过Templates中同名字段上的注解找到目标Activity
			Field field = Templates.class.getDeclaredField(result);
			// A field without the annotation, such as SOCIAL_TAG_NONE, yields null here, and the
			// next line then throws into the same catch, so nothing starts.
			TemplateClass templateClass = field.getAnnotation(TemplateClass.class);
			intent.setClass(context, templateClass.template());
			intent.putExtras(bundle);
			// Starting an Activity from a non-Activity Context, such as the application, requires
			// the new-task flag.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (requestCode > 0) {
				activity.startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
			// 统计请求的url和来源来源
			CalravoStat.uploadSessionEvent(bundle.getString(Templates.TEMPLATE_STATURL),
                    bundle.getString(Templates.TEMPLATE_STATURL_SOURCE));
		} catch (Exception e) {
			// Failures are only logged, and the statistics upload inside the try is skipped with
			// them.
			Logger.error("devlog", "反射异常-->", e);
		}
	}

	/**
	 * 模板修正
	 */
	public static String corretTemplate(String rawTemplate) {
		if (Templates.JKJ.equals(rawTemplate)) {
			return Templates.JKJ_GIRL;
		}
		return rawTemplate;
	}

	/**
	 * 微信模板
	 */
	public static boolean weChatTemplate(Context context, String template) {
		boolean isIntercepted = false;
		// Exact, case-sensitive match; on a match AppLauncher gets a package name and a message,
		// and routing stops.
		if (!StringUtils.isBlank(template) && template.equals(Templates.WECHAT)) {
			AppLauncher.launch(context, "com.tencent.mm", "微信未安装");
			isIntercepted = true;
		}
		return isIntercepted;
	}

	/**
	 * 拦截跳转视频播放页
	 */
	public static boolean rnVideoTemplate(Context context, String template, String query) {
		boolean isIntercepted = false;
		if (!StringUtils.isBlank(template) && template.equals(Templates.VIDEO_PLAYER)) {
			Intent videoIntent = new Intent(context, PlayerActivity.class);
			JSONObject jsonObject = JsonUtils.parseObject(query);
			// Only a parsable query with a video URL intercepts. Otherwise VIDEO_PLAYER falls through
			// to React Native selection and then the PlayerActivity mapping.
			if(jsonObject != null && jsonObject.getString("videoUrl") != null) {
				String videoUrl = jsonObject.getString("videoUrl");
				videoIntent.putExtra("prefer_extension_decoders", false);
				// The Uri is parsed from the query's videoUrl value as is, and a fixed custom
				// action is set beside the explicit PlayerActivity class.
				videoIntent.setData(Uri.parse(videoUrl))
						.setAction("com.google.android.exoplayer.demo.action.VIEW");
				if (!(context instanceof Activity)) {
					videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(videoIntent);
				isIntercepted = true;
			}
		}
		return isIntercepted;
	}

	/**
	 * 处理RN模板
	 */
	private static String processRnTemplate(Context context, String template, Bundle bundle) {
		// Each empty return tells startTemplate to keep the original route.
		if (context == null || TextUtils.isEmpty(template) || bundle == null) {
			return "";
		}

		String bundleUrl = AppManager.getInstance().getSettings().getReactNativeUrl();
		if (TextUtils.isEmpty(bundleUrl)) {
			return "";
		}

		// 调用rn模板赛选器，返回null，选择默认模板；不为null，则选择指定的rn模块
		if (mTemplateChooser == null) {
			// The application context keeps this static runner from holding the first caller's
			// Activity.
			mTemplateChooser = new RnSelectorRunner(context.getApplicationContext());
		}
		String reactModule = mTemplateChooser.callRnSelector(template, bundle.getString(Templates.TEMPLATE_QUERY));
		if (TextUtils.isEmpty(reactModule)) {
			return "";
		}
		AppManager.getInstance().setCacheKey(reactModule);
		// Writes into the caller's bundle, which startTemplate then attaches as extras, so
		// ReactMainActivity receives REACT_NATIVE as its template; the module name itself travels
		// through AppManager.
		bundle.putString(Templates.TEMPLATE, Templates.REACT_NATIVE);
		return Templates.REACT_NATIVE;
	}

	public static void startTemplate(List<Banner> list, int position) {
		// A null list, an index at or beyond size, or a null element does nothing.
		if (list != null && list.size() > position) {
			BaseBean baseBean = list.get(position);
			if (baseBean != null) {
				startTemplate(baseBean);
			}
		}
	}

	public static void startTemplateWithBaseBean(List<BaseBean> list, int position) {
		if (list != null && list.size() > position) {
			BaseBean baseBean = list.get(position);
			if (baseBean != null) {
				startTemplate(baseBean);
			}
		}
	}

	/**
	 * @param baseItem 基础单元
	 */
	public static void startTemplate(@NonNull BannerItem baseItem) {
		// This is the richest bundle of the entry points, with title, subtitle, share URL and log
		// URL, but it has no statistics source, so the upload after launch gets null for it.
		Bundle args = new Bundle();
		args.putString(Templates.TEMPLATE, baseItem.getTemplate());
		args.putString(Templates.TEMPLATE_QUERY, baseItem.getQuery());
		args.putString(Templates.TEMPLATE_STATURL, baseItem.getStatUrl());
		args.putString(Templates.TEMPLATE_SUBTITLE, baseItem.getSubTitle());
		args.putString(Templates.TEMPLATE_TITLE, baseItem.getTitle());
		args.putString(Templates.TEMPLATE_SHAREURL, baseItem.getShareUrl());
		// A blank log URL falls back to the image URL: a blank log URL with image a.png gives
		// a.png.
		args.putString(Templates.TEMPLATE_LOGURL, StringUtils.isBlank(baseItem.getLogUrl()) ? baseItem.getImgUrl()
				: baseItem.getLogUrl());

		// With no current Activity the application is used, which makes startTemplate add the
		// new-task flag.
		Context context = AppManager.getInstance().getCurrentActivity();
		if (context == null) {
			context = CalravoApplication.getInstance();
		}
		startTemplate(context, -1, args);
	}
	
	public static void goMainPage(){
		Bundle bundle = new Bundle();
		bundle.putString(Templates.TEMPLATE, Templates.BRAND);
		TemplateUtils.startTemplate(AppManager.getInstance().getCurrentActivity(), -1, bundle);
	}
	
	/**
	 * Positions 0 to 4 map to BRAND, CATEGORY_V3, SOCIAL_FEED_LIST, MYCART and PERSONAL, all
	 * routed to MainActivity; any other position leaves the template unset, so startTemplate logs
	 * a null template and stops.
	 */
	public static void goMainPage(int position){
		Bundle bundle = new Bundle();
		if(position == 0){
			goMainPage();
			return;
		}else if (position == 1) {
			bundle.putString(Templates.TEMPLATE, Templates.CATEGORY_V3);
		}else if (position == 2) {
			bundle.putString(Templates.TEMPLATE, Templates.SOCIAL_FEED_LIST);
		}else if (position == 3) {
			bundle.putString(Templates.TEMPLATE, Templates.MYCART);
		}else if (position == 4) {
			bundle.putString(Templates.TEMPLATE, Templates.PERSONAL);
		}
		TemplateUtils.startTemplate(AppManager.getInstance().getCurrentActivity(), -1, bundle);
	}
}
