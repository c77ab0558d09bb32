package com.calravo.core.utils.net;

/** The kind of network the device is on, posted on the event bus when connectivity changes. */
public enum NetType {
    NET_NONE,
    NET_WIFI,
    NET_MOBILE,
    NET_MOBILE_2G,
    NET_MOBILE_3G,
    NET_MOBILE_4G,
    NET_OTHER
}
