/*
 * Every connectivity query starts from activeInfo, the current default network, so the answers
 * describe that network only, not every radio on the device. createConnectivityEvent turns it into
 * a NetType by testing in order: not connected, Wi-Fi, some other non-mobile type, then mobile
 * subtype; getNetworkType maps that result to a short string. The address and host helpers use
 * java.net interfaces and Uri parsing instead and do not look at connectivity. The deprecation
 * suppression covers NetworkInfo and its type constants.
 */
package com.calravo.core.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's network: whether it is connected and through what (see NetType), its addresses,
 * and the host of a URL. getNetworkType names the kind: "wifi", "2g", "3g", "4g", "mobile",
 * "other" or "none".
 */
@SuppressWarnings("deprecation")
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * A null context or a missing service both yield null, which every caller treats as no
     * network.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // isConnected is stricter than isConnectedOrConnecting, so a network still being set up
        // counts as unavailable here.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) { return isNetworkAvailable(context); }
    public static boolean isNetworkConnected(Context context) { return isNetworkAvailable(context); }

    public static boolean isConnecting(Context context) {
        NetworkInfo info = activeInfo(context);
        // True only while the network is being set up, so isConnecting and isNetworkAvailable are
        // never both true.
        return info != null && info.isConnectedOrConnecting() && !info.isConnected();
    }

    private static boolean isType(Context context, int type) {
        NetworkInfo info = activeInfo(context);
        // Only the active network's type is checked, so while Wi-Fi is active isMobileConnected is
        // false even if mobile data is also up.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isWifiConnected(Context context) { return isType(context, ConnectivityManager.TYPE_WIFI); }
    public static boolean isWifi(Context context) { return isWifiConnected(context); }
    public static boolean isWifiAvailable(Context context) { return isWifiConnected(context); }
    public static boolean isMobileConnected(Context context) { return isType(context, ConnectivityManager.TYPE_MOBILE); }
    public static boolean isMobile(Context context) { return isMobileConnected(context); }
    public static boolean isMobileAvailable(Context context) { return isMobileConnected(context); }

    /** The current network; with detailed, mobile networks are told apart by generation. */
    public static NetType createConnectivityEvent(Context context, boolean detailed) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NetType.NET_NONE;
        }
        // Wi-Fi and other types return before the subtype switch, whose TelephonyManager codes
        // only mean something for mobile networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.NET_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetType.NET_OTHER;
        }
        // Without detail every mobile network is NET_MOBILE; an LTE link, for example, gives
        // NET_MOBILE rather than NET_MOBILE_4G.
        if (!detailed) {
            return NetType.NET_MOBILE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetType.NET_MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetType.NET_MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetType.NET_MOBILE_4G;
            default:
                // Subtypes not listed above fall back to plain NET_MOBILE, which getNetworkType
                // reports as "mobile".
                return NetType.NET_MOBILE;
        }
    }

    public static String getNetworkType(Context context) {
        // Always asks for detail, so a mobile connection comes out as "2g", "3g", "4g" or, for an
        // unlisted subtype, "mobile".
        switch (createConnectivityEvent(context, true)) {
            case NET_WIFI: return "wifi";
            case NET_MOBILE_2G: return "2g";
            case NET_MOBILE_3G: return "3g";
            case NET_MOBILE_4G: return "4g";
            case NET_MOBILE: return "mobile";
            case NET_OTHER: return "other";
            // Only NET_NONE reaches here, since every other constant has its own case.
            default: return "none";
        }
    }

    /** The device's IPv4 addresses other than loopback; empty when it has none. */
    public static String[] getHostIps() {
        List<String> ips = new ArrayList<>();
        try {
            // Collections.list copies each enumeration so it can be looped; if
            // getNetworkInterfaces returns null, the resulting exception is caught below, and
            // addresses gathered before any failure are kept.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped even when they are the only ones, so an IPv6-only
                    // device gets an empty array.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ips.add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception ignored) {
            // no interfaces to read
        }
        return ips.toArray(new String[0]);
    }

    public static String getLocalIpAddress(Context context) {
        String[] ips = getHostIps();
        // Takes the first address in interface enumeration order, which need not belong to the
        // active network; "" when there is none.
        return ips.length > 0 ? ips[0] : "";
    }

    public static String getLocalIp(Context context) { return getLocalIpAddress(context); }

    /** The host of a URL, "" when it has none. */
    public static String getHost(String url) {
        String host = url == null ? null : Uri.parse(url.trim()).getHost();
        return host == null ? "" : host;
    }

    public static String getDomain(String url) { return getHost(url); }
}
