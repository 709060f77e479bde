/*
 * Classifies the device's active network from ConnectivityManager's NetworkInfo. getNetworkType
 * maps Wi-Fi and Ethernet to WIFI and maps mobile subtypes to one constant per radio technology.
 * getGeneration buckets telephony subtypes into 1, 2 or 3, which getNetworkTypeName turns into
 * "2g", "3g" or "4g". getNetworkTypeName checks isWifi first and falls back to the generation
 * label. A missing network, an unlisted subtype or a caught exception yields UNKNOWN or an empty
 * string.
 */
package com.welvovio.adklein;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.welvovio.adklein.library.utils.LogUtils;

public final class NetworkUtils {

    public enum NetworkType {
        WIFI,
        MOBILE_GPRS,
        MOBILE_EDGE,
        MOBILE_CDMA,
        MOBILE_1xRTT,
        MOBILE_IDEN,
        MOBILE_UMTS,
        MOBILE_EVDO_0,
        MOBILE_EVDO_A,
        MOBILE_HSDPA,
        MOBILE_HSUPA,
        MOBILE_HSPA,
        MOBILE_EVDO_B,
        MOBILE_EHRPD,
        MOBILE_HSPAP,
        MOBILE_LTE,
        NOT_CONNECT,
        UNKNOWN
    }

    /**
     * The lint suppression covers the network-state permission check; getActiveNetworkInfo returns
     * null when no network is active.
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo getNetworkInfo(Context context) {
        // context is dereferenced without a check here, unlike in isWifi.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Only a connected network is classified; null or not-yet-connected info falls through to
        // UNKNOWN at the end.
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            int subType = networkInfo.getSubtype();
            // Ethernet is reported as WIFI, so isWifi and the "wifi" label also cover wired
            // connections.
            if (type == ConnectivityManager.TYPE_WIFI ||
                    type == ConnectivityManager.TYPE_ETHERNET) {
                return NetworkType.WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // Any subtype without a case here, newer radio types included, maps to UNKNOWN.
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return NetworkType.MOBILE_1xRTT;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return NetworkType.MOBILE_CDMA;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return NetworkType.MOBILE_EDGE;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return NetworkType.MOBILE_EHRPD;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return NetworkType.MOBILE_EVDO_0;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return NetworkType.MOBILE_EVDO_A;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return NetworkType.MOBILE_EVDO_B;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return NetworkType.MOBILE_GPRS;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return NetworkType.MOBILE_HSDPA;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return NetworkType.MOBILE_HSPA;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return NetworkType.MOBILE_HSUPA;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NetworkType.MOBILE_IDEN;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.MOBILE_LTE;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return NetworkType.MOBILE_UMTS;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NetworkType.MOBILE_HSPAP;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        return NetworkType.UNKNOWN;
                }
            }
        }
        // Reached for networks that are not connected and for connection types other than Wi-Fi,
        // Ethernet and mobile.
        return NetworkType.UNKNOWN;
    }

    /**
     * Buckets a TelephonyManager subtype: 1 for GPRS/EDGE/CDMA/1xRTT/iDEN, 2 for
     * UMTS/HSPA/EVDO/eHRPD, 3 for LTE, and 0 for anything else, including UNKNOWN.
     */
    public static int getGeneration(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            default:
                return 0;
        }
    }

    public static boolean isWifi(Context context) {
        if(context == null) return false;
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        return NetworkUtils.NetworkType.WIFI.equals(networkType);
    }

    public static String getNetworkTypeName(Context context){
        String result = "";
        try{
            // isWifi returns false for a null context, but getNetworkInfo below then throws on it,
            // and the catch leaves the result empty.
            if(isWifi(context)){
                result = "wifi";
            }else {
                // Unlike getNetworkType, this branch checks neither isConnected nor the connection
                // type, so the label comes from the subtype alone; for example, an LTE subtype
                // gives generation 3 and the label "4g".
                NetworkInfo networkInfo = getNetworkInfo(context);
                if (networkInfo != null) {
                    int subType = networkInfo.getSubtype();
                    int gen = getGeneration(subType);
                    if (gen == 1) {
                        result = "2g";
                    }else if (gen == 2){
                        result = "3g";
                    }else if(gen == 3){
                        result = "4g";
                    } else {
                        result = "";
                    }
                }

            }
        }catch (Exception e){
            LogUtils.w("AdKleinSDK", "getNetworkTypeStr throw exception = " + e.getMessage());
        }
        // The result is empty when the generation is 0, when no network info exists, or when an
        // exception was caught.
        return result;
    }
}
