package com.calravo.core.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中打开的Activity栈
 */
public class ActivityStack extends Stack<Activity> {
}
