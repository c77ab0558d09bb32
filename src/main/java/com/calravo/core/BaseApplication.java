package com.calravo.core;

import android.support.multidex.MultiDexApplication;

/**
 * 基础核心Application，支持分包（MultiDex）
 *
 */
public class BaseApplication extends MultiDexApplication {

}
