/*
 * Handles the Play Store install-referrer broadcast. It URL-decodes the referrer extra and tries
 * to report it as an install_referrer event through the controller's module manager. If that send
 * throws, it stores the value in private preferences instead. It then passes the same context and
 * the unchanged intent by reflection to com.adjust.sdk.ReferrerReceiver. A failure in either step
 * is logged and does not stop the other.
 */
package com.syvimex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.utils.Logger;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 接收google play的INSTALL_REFERRER
 */
public class SyvimexReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("SyvimexReferrerReceiver", "Receive Intent : " + intent.getAction());
        // Any other action is ignored entirely, including the forwarding step below.
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

            String rawReferrer = intent.getStringExtra("referrer");
            String referrer = rawReferrer;
            try {
                // If decoding throws, referrer keeps the raw value, so a malformed escape such as
                // "a%2" is still sent or saved undecoded.
                referrer = rawReferrer == null ? null : URLDecoder.decode(rawReferrer);
            } catch (IllegalArgumentException e) {
                // 转义不完整无法解码,按原样发送或保存
                Logger.logException(e);
            }
            if (context.getApplicationContext() != null) {
                // The preferences write and the forwarded call both use the application context
                // when one exists.
                context = context.getApplicationContext();
            }

            if (referrer == null || referrer.length() == 0) {
                Logger.info("SyvimexReferrerReceiver", "Have No Referrer.");
            } else {
                Logger.info("SyvimexReferrerReceiver", "Referrer:" + referrer);
            }

            // 尝试发送给服务器
            try {
                Map<String, String> data = new HashMap<String, String>();
                // A null or empty referrer is still put into the map and sent; only the log
                // message above differs.
                data.put("referrer", referrer);
                SyvimexController.getInstance().moduleManager
                        .sendEvent("install_referrer", data, false);
            } catch (Exception e) {
                // 异常则保存
                Logger.warn("SyvimexReferrerReceiver",
                        "Send Referrer throw Exceptions.Try save it.");
                Logger.logException(e);

                // The fallback store holds only the latest value under the key Referrer, and
                // commit writes it synchronously before onReceive returns.
                SharedPreferences settings = context.getSharedPreferences("SyvimexReferrer",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                editor.putString("Referrer", referrer);
                editor.commit();
            }

            // 转交给adjust的ReferrerReceiver
            try {
                Class<?> clazz = Class.forName("com.adjust.sdk.ReferrerReceiver");
                Object ref = clazz.newInstance();
                Method method = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                // The original intent is forwarded, not the decoded string, so the reflected
                // receiver reads the raw extra itself.
                method.invoke(ref, context, intent);
            } catch (Exception e) {
                Logger.error("Error when calling adjust's ReferrerReceiver");
                Logger.logException(e);
            }

        }
    }
}
