/*
 * Builds the startup update-check request. The constructor sets the server address, attaches the
 * installed app's version name and code, and installs a response handler that sorts the reply into
 * three outcomes. An up-to-date reply reports SUCCESS through the owning platform's init callback.
 * A reply with code 1 posts a NewVersionDialog carrying the returned data, and any other code
 * posts a CheckFailedDialog. The owner must be set through the one-argument constructor before
 * connect is called, since the up-to-date path reads it.
 */
package com.syvimex.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.network.BaseRequest;
import com.syvimex.network.NetworkCode;
import com.syvimex.network.Response;
import com.syvimex.utils.Logger;

import org.json.JSONObject;

/**
 * 发送检测新版本申请
 */
public class CheckVersionRequest extends BaseRequest {

    public SyvimexPlatform owner;

    public CheckVersionRequest(SyvimexPlatform owner) {
        // Chains to the no-argument constructor first, so the address, params and handler are in
        // place before the platform that will receive the up-to-date result is recorded.
        this();
        this.owner = owner;
    }

    public CheckVersionRequest() {
        super();
        this.setRequestAddress(TrackerConfig.buildUrl("server")
                + "/api/server/check_update");
        final Context context = SyvimexController.getInstance()
                .getContext();
        PackageInfo packageInfo = null;
        String packageName = context.getPackageName();
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("CheckVersionRequest",
                    "Cannot get PackageInfo.");
            Logger.printStackTrace(e);
        }
        // versionCode is an int and is sent as its decimal string; for example, 12 becomes "12".
        this.addParam("version_name", packageInfo.versionName);
        this.addParam("version_code",
                String.valueOf(packageInfo.versionCode));

        // 重写response接口，对返回数据码进行判断。
        this.setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                if (code == NetworkCode.NO_ERROR) {
                    onLatestVersion();
                } else if (code == 1) {
                    onNewVersion(result.getData());

                } else {
                    onCheckVersionFailed(code);
                }
            }

        });
    }

    // 版本有更新
    protected void onNewVersion(JSONObject jsonObject) {
        Logger.info("onNewVersion : " + jsonObject);
        // The dialog is not shown here; it is handed to the controller's post as a Runnable,
        // together with the server's data object.
        SyvimexController.getInstance().post(
                new NewVersionDialog(jsonObject));
    }

    protected void onLatestVersion() {
        Logger.debug("onLastestVersion");
        // This is the only outcome that completes init. The other two end in dialogs whose every
        // choice exits the app instead of calling back.
        this.owner.callback
                .onPlatformInitComplete(SyvimexPlatform.PlatformInitCompleteCallback.SUCCESS);
    }

    protected void onCheckVersionFailed(int code) {
        Logger.debug("onCheckVersionFailed : " + code);
        SyvimexController.getInstance().post(
                new CheckFailedDialog());
    }
}
