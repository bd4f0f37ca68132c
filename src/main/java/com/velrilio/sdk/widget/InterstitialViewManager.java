/*
 * Chooses which interstitial activity to launch from the native template id, and starts it on
 * show(). The constructor maps the id to an Intent and stores this instance in the static
 * baseControl field. An empty or unknown id leaves the Intent null and reports a show error at
 * once. show() either launches the activity or reports an error, and reportError() passes at most
 * one error to the listener per instance.
 */
package com.velrilio.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.Map;

public class InterstitialViewManager extends BaseControl {
    /**
     * Null when the template id was empty or unknown; show() checks this before launching.
     */
    private Intent intent;
    /**
     * Set on the first report. For example, an unknown template already reported in the
     * constructor is not reported again when show() later finds intent null.
     */
    private boolean errorReported = false;
    private Context context;
    /**
     * Static, so it outlives this instance; each new manager overwrites it with itself during
     * construction.
     */
    public static BaseControl baseControl;

    public InterstitialViewManager(Context context, WMNativeAdData nativeAdData, Map<String, Object> serverExtra, ViewInteractionListener viewInteractionListener) {
        super(context, nativeAdData, serverExtra, viewInteractionListener);
        String nativeTemplateId = getNativeTemplateId();
        this.context = context;
        Log.d("IViewManager", "---TemplateId: " + nativeTemplateId);
        baseControl = this;
        if (!TextUtils.isEmpty(nativeTemplateId)) {
            // Only these four exact ids are supported. The error message for any other id includes
            // serverExtra.
            switch (nativeTemplateId) {
                case "4012001":
                    intent = new Intent(context, InterstitialView_4012001.class);
                    break;
                case "4012002":
                    intent = new Intent(context, InterstitialView_4012002.class);
                    break;
                case "4012003":
                    intent = new Intent(context, InterstitialView_4012003.class);
                    break;
                case "4102001":
                    intent = new Intent(context, InterstitialView_4102001.class);
                    break;
                default:
                    reportError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "nativeTemplateId is not find " + nativeTemplateId + " " + serverExtra));
                    break;
            }
        } else {
            reportError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "nativeTemplateId is null"));
        }
    }

    public void show() {
        if (intent != null && context != null) {
            // Launches using the context that was passed to the constructor.
            context.startActivity(intent);
        } else {
            reportError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "interstitialView is null"));
        }
    }

    private void reportError(WMAdapterError error) {
        if (!errorReported) {
            errorReported = true;
            // With no listener the error is dropped, but it still counts as reported.
            if (listener != null) {
                listener.onAdShowError(error);
            }
        }
    }
}
