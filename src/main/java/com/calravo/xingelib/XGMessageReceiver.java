/*
 * Receives push SDK callbacks for registration, unregistration, tag changes, shown and clicked
 * notifications, and pass-through messages. Each callback returns early on a null context, and on
 * a null result object where it has one. The callback that sends anything onward is onTextMessage,
 * which turns a pass-through message without custom content into a broadcast carrying the message
 * text; the others build a status string from the error code and tag or result.
 */
package com.calravo.xingelib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGMessageReceiver extends XGPushBaseReceiver {

    /**
     * 注册结果回调函数
     *
     * @param context   回调的上下文环境
     * @param errorCode 错误码，注册成功结果为0
     * @param message   注册的参数，如TOKEN等  {@link XGPushRegisterResult}
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Both the context and the result must be non-null; a missing result ends the callback
        // before the error code is examined.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // SUCCESS is the zero code the SDK reports for a successful registration; any other value
        // counts as a failure and is appended to the text.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
    }

    /**
     * 反注册函数
     *
     * @param context   上下文
     * @param errorCode 错误码，反注册成功结果为0
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Only a failed unregistration produces text; on success the string stays empty.
        if (errorCode != XGPushBaseReceiver.SUCCESS) {
            text = "反注册失败" + errorCode;
        }
    }

    /**
     * 设置标签函数回调
     *
     * @param context   上下文
     * @param errorCode 错误码，设置标签成功结果为0
     * @param tagName   设置的标签
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // The tag name is wrapped in quotes, so a null tagName appears as the word null inside
        // them.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
    }

    /**
     * 删除标签函数回调
     *
     * @param context   上下文
     * @param errorCode 错误码，删除标签成功结果为0
     * @param tagName   删除的标签
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
    }

    /**
     * 通知被打开触发的回调
     *
     * @param context 上下文
     * @param message 消息的内容 {@link XGPushClickedResult}
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";

        text = "通知被打开 :" + message;

    }

    /**
     * 通知被展示触发的回调
     *
     * @param context 上下文
     * @param message 消息的内容 {@link XGPushShowedResult}
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Reads the title, content and custom content from the shown-notification result.
        text = "通知被展示 ，title:" + message.getTitle() + ",content:" + message.getContent() + ",custom_content:" + message.getCustomContent();

    }

    /**
     * 透传消息回调
     *
     * @param context 上下文
     * @param message 消息的内容 {@link XGPushTextMessage}
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        if (context == null || message == null) {
            return;
        }
        // Custom content decides the route: a message that carries custom content is not broadcast
        // at all.
        String custom = message.getCustomContent();
        if (TextUtils.isEmpty(custom)) {
            // 自定义内容为空，正常透传
            String content = message.getContent();
            // The intent names no package or component, so delivery depends on which receivers
            // listen for this action; they read the text from the message_content extra.
            Intent intent = new Intent("com.calravo.purchase.action.message");
            intent.putExtra("message_content", content);
            context.sendBroadcast(intent);
        }
    }

}
