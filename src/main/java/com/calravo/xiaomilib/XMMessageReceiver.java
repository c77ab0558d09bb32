/*
 * Receives MiPush SDK callbacks and republishes them as broadcasts limited to the app's own
 * package. Pass-through messages forward their raw content unchanged. Notification clicks parse
 * the content as JSON into PushContent and broadcast its routing fields. Command results are
 * turned into a localized status string and broadcast together with the command and its result
 * code. Arrival and register-result callbacks only log or delegate to the superclass.
 */
package com.calravo.xiaomilib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calravo.purchase.R;
import com.calravo.xiaomilib.bean.PushContent;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 接收小米推送的回调，并将结果以广播形式转发。
 */
public class XMMessageReceiver extends PushMessageReceiver {

	/**
	 * These fields are written only by onCommandResult, and only when a command succeeds; each
	 * keeps the last argument reported for its kind of command.
	 */
	private String topic;
	private String alias;
	private String account;
	private String acceptTimeStart;
	private String acceptTimeEnd;
	private String regId;

	/**
	 * 将消息内容以广播转发
	 */
	@Override
	public void onReceivePassThroughMessage(Context context,
											MiPushMessage message) {
		if(context == null){
			return;
		}
		if(message == null){
			return;
		}
		// Only null content is dropped here; an empty or whitespace-only string is still
		// forwarded, unlike the click handler, which uses isBlank.
		if(message.getContent() == null){
			return;
		}
		Intent intent = new Intent("com.calravo.purchase.action.message");
		// setPackage limits delivery to receivers inside this app's own package.
		intent.setPackage(context.getPackageName());
		intent.putExtra("message_content",message.getContent());
		context.sendBroadcast(intent);
	}

	/**
	 * 消息被点击：解析消息内容，并广播跳转参数
	 */
	@Override
	public void onNotificationMessageClicked(Context context,
											 MiPushMessage message) {
		super.onNotificationMessageClicked(context, message);
		Log.i("MessageClicked", "Description:" + message.getDescription());
		Log.i("MessageClicked", "getContent:" + message.getContent());
		Log.i("MessageClicked", "getTitle:" + message.getTitle());
		// These checks run after the logging above has already read message.
		if(context == null){
			return;
		}
		if(message == null){
			return;
		}
		// Blank content, JSON that fastjson cannot parse, and a parsed object with a blank
		// template all end without a broadcast.
		if(isBlank(message.getContent())){
			return;
		}
		PushContent pushContent = parsePushContent(message.getContent());
		if(pushContent == null || isBlank(pushContent.getTemplate())){
			return;
		}
		Intent intent = new Intent("com.calravo.purchase.action.click");
		intent.setPackage(context.getPackageName());
		// Example: content {"template":"home","query":"id=1"} broadcasts template "home", query
		// "id=1" and push true, with push_info, back_template and back_query null.
		Bundle b = new Bundle();
		b.putString("template",pushContent.getTemplate());
		b.putString("query",pushContent.getQuery());
		b.putBoolean("push", true);//是否是push消息调起
		b.putString("push_info",pushContent.getPushSystem());
		b.putString("back_template",pushContent.getBackTemplate());
		b.putString("back_query",pushContent.getBackQuery());
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}

	private PushContent parsePushContent(String content){
		if(isBlank(content)){
			return  null;
		}
		else{
			// fromJson turns any parse failure into null, so callers only need the null check
			// above.
			return fromJson(content,PushContent.class);
		}
	}

	public <T> T fromJson(String json, Class<T> tClass){
		T result = null;
		try {
			// Every exception from fastjson, whether from malformed JSON or a type mismatch, is
			// caught and becomes null. For example, content "abc" yields null.
			result = JSON.parseObject(json, tClass);
		}catch (Exception e){
			result = null;
		}
		return  result;
	}

	public static boolean isBlank(String str) {
		// trim makes whitespace-only input count as blank, so "  " is treated the same as null or
		// "".
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 消息到达：仅记录日志
	 */
	@Override
	public void onNotificationMessageArrived(Context context,
											 MiPushMessage message) {
		super.onNotificationMessageArrived(context, message);
		Log.i("MessageArrived", "Description:" + message.getDescription());
		Log.i("MessageArrived", "getContent:" + message.getContent());
		Log.i("MessageArrived", "getTitle:" + message.getTitle());
	}

	/**
	 * 处理命令结果，并以广播转发
	 */
	@Override
	public void onCommandResult(Context context,
										MiPushCommandMessage message) {
		String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
		// A null or empty argument list leaves both cmdArg and cmdArg2 null; a one-element list
		// sets cmdArg and leaves cmdArg2 null.
		String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		String log;
        if ("register".equals(command)) {
            // A result code of 0 counts as success; any other code selects the failure string,
            // which is formatted with getReason.
            if (message.getResultCode() == 0L) {
				regId = cmdArg;
				log = context.getString(R.string.register_success);
            } else {
				log = context.getString(R.string.register_fail);
            }
        } else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				alias = cmdArg;
				log = context.getString(R.string.set_alias_success, alias);
			} else {
				log = context.getString(R.string.set_alias_fail,
						message.getReason());
			}
		} else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
				alias = cmdArg;
				log = context.getString(R.string.unset_alias_success, alias);
			} else {
				log = context.getString(R.string.unset_alias_fail,
						message.getReason());
			}

		} else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
				account = cmdArg;
				log = context.getString(R.string.set_account_success, account);
			} else {
				log = context.getString(R.string.set_account_fail,
						message.getReason());
			}
		} else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
				account = cmdArg;
				log = context.getString(R.string.unset_account_success, account);
			} else {
				log = context.getString(R.string.unset_account_fail,
						message.getReason());
			}
		} else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
				topic = cmdArg;
				log = context.getString(R.string.subscribe_topic_success, topic);
			} else {
				log = context.getString(R.string.subscribe_topic_fail,
						message.getReason());
			}
		} else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
				topic = cmdArg;
				log = context.getString(R.string.unsubscribe_topic_success, topic);
			} else {
				log = context.getString(R.string.unsubscribe_topic_fail,
						message.getReason());
			}
		} else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
				acceptTimeStart = cmdArg;
				acceptTimeEnd = cmdArg2;
				log = context.getString(R.string.set_accept_time_success, acceptTimeStart, acceptTimeEnd);
			} else {
				log = context.getString(R.string.set_accept_time_fail,
						message.getReason());
			}
		} else {
			// For commands not listed above, the log text is the SDK's reason string, which may be
			// null.
			log = message.getReason();
		}
		// This broadcast is sent for every command, whether it succeeded, failed, or was not
		// recognized; pushLog carries the text chosen above.
		Intent intent = new Intent("com.calravo.purchase.action.XMPushRegisterResult");
		intent.setPackage(context.getPackageName());
		Bundle b = new Bundle();
		b.putString("command",command);
		b.putLong("resultCode",message.getResultCode());
		b.putString("cmdArg",cmdArg);
		b.putString("pushLog",log);
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		// Only delegates to the superclass, so register results are reported through
		// onCommandResult.
		super.onReceiveRegisterResult(context, message);
	}
}
