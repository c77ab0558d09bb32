/*
 * NetUpload's timing hooks; getInterval is in seconds, since NetUpload multiplies it by 1000.
 */
package com.calravo.purchase.session;

/**
 * 统计上传的时机：周期(秒)、周期到时的动作、App退出时的动作
 */
public interface UploadPolicy {

    int getInterval();

    void triggerUpload();

    void onAppExit();
}
