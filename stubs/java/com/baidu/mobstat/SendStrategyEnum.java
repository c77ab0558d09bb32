// Stand-in for Baidu mobstat (not served): the send strategies the app names.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
