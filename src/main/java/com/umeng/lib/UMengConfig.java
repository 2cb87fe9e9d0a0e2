/*
 * Reads server-side online parameters by key and returns them as a String, int, long or boolean
 * with fallback values. Each getter first calls updateOnlineConfig and then reads the value with
 * getConfigParams. Failures are handled differently in each getter. getString has no try block, so
 * an exception reaches the caller. The numeric getters turn any failure into 0, and the boolean
 * getters into false or the given default.
 */
package com.umeng.lib;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

//
//1. updateOnlineConfig
//2. MobclickAgent.getConfigParams  - by key (type=String)
//
public class UMengConfig {

    ////////////////////////////////////////////////////////
    //
    // interface
    //
    ////////////////////////////////////////////////////////
    public static String getString(Context context, String field) {
        // 获取在线参数的值
        MobclickAgent.updateOnlineConfig(context);
        String value = MobclickAgent.getConfigParams(context, field);
        // An empty result is turned into null, so callers can test for a missing key with a null
        // check.
        if (true == value.equals("")) {
            value = null;
        }

        return value;
    }

    public static int getInteger(Context context, String field) {
        int value = 0;

        try {
            // 获取在线参数的值
            MobclickAgent.updateOnlineConfig(context);
            String valueStr = MobclickAgent.getConfigParams(context, field);
            // An empty, non-numeric or out-of-range value (for example "3000000000") throws and
            // gives 0, the same result as a stored "0".
            value = Integer.parseInt(valueStr);
        } catch (Exception ex) {
            value = 0;
        }

        return value;
    }

    public static long getLong(Context context, String field) {
        long value = 0;

        try {
            // 获取在线参数的值
            MobclickAgent.updateOnlineConfig(context);
            String valueStr = MobclickAgent.getConfigParams(context, field);
            // Same rule as getInteger but for the long range, so "3000000000" parses here while
            // "abc" gives 0.
            value = Long.parseLong(valueStr);
        } catch (Exception ex) {
            value = 0;
        }

        return value;
    }

    public static boolean getBoolean(Context context, String field) {
        boolean value = false;
        try {
            // 获取在线参数的值
            MobclickAgent.updateOnlineConfig(context);
            String valueStr = MobclickAgent.getConfigParams(context, field);
            // The match is exact and case-sensitive, so "True", "TRUE" or "1" all give false.
            if (true == valueStr.equals("true")) {
                value = true;
            }
        } catch (Exception ex) {
            value = false;
        }

        return value;
    }

    public static boolean getBoolean(Context context, String field, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            // 获取在线参数的值
            MobclickAgent.updateOnlineConfig(context);
            String valueStr = MobclickAgent.getConfigParams(context, field);
            // A stored "true" sets true; any other value, or an exception, keeps defaultValue, so a
            // stored "false" never overrides defaultValue true.
            if (true == valueStr.equals("true")) {
                value = true;
            }
        } catch (Exception ex) {
            // An exception, such as a null value from getConfigParams, falls back to the caller's
            // default instead of false.
            value = defaultValue;
        }

        return value;
    }

}
