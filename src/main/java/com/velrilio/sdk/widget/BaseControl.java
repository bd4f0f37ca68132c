/*
 * Holds one ad for a template: its data, the listener, and the template settings read from the
 * server's serverExtra: nativeTemplateId, autoPlayMuted, nativeEnableFullScreenClick and
 * mistake_click_rate (a percentage). A missing or non-numeric setting reads as 0.
 */
package com.velrilio.sdk.widget;

import android.content.Context;

import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.Map;

public class BaseControl {
    protected WMNativeAdData nativeAdData;
    protected ViewInteractionListener listener;
    private String nativeTemplateId;
    private int autoPlayMuted;
    private int nativeEnableFullScreenClick;
    private int mistake_click_rate;

    public BaseControl(Context context, WMNativeAdData nativeAdData, Map<String, Object> serverExtra, ViewInteractionListener listener) {
        this.nativeAdData = nativeAdData;
        this.listener = listener;
        // With a null map every setting keeps its default: a null template id and 0 for the three
        // numbers.
        if (serverExtra != null) {
            Object templateId = serverExtra.get("nativeTemplateId");
            // Any non-null value is turned into text, so a number 4012001 becomes "4012001".
            nativeTemplateId = templateId != null ? String.valueOf(templateId) : null;
            autoPlayMuted = intSetting(serverExtra, "autoPlayMuted");
            nativeEnableFullScreenClick = intSetting(serverExtra, "nativeEnableFullScreenClick");
            mistake_click_rate = intSetting(serverExtra, "mistake_click_rate");
        }
    }

    private static int intSetting(Map<String, Object> serverExtra, String key) {
        try {
            // String.valueOf turns a missing key into "null", which fails to parse and reads as 0;
            // " 15 " reads as 15 after trim, while a Double 15.0 becomes "15.0" and also reads as
            // 0.
            return Integer.parseInt(String.valueOf(serverExtra.get(key)).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getNativeTemplateId() {
        return nativeTemplateId;
    }

    public int getAutoPlayMuted() {
        return autoPlayMuted;
    }

    public int getNativeEnableFullScreenClick() {
        return nativeEnableFullScreenClick;
    }

    public int getMistake_click_rate() {
        return mistake_click_rate;
    }
}
