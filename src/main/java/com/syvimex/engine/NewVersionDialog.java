/*
 * Asks the user whether to update after the server has reported a newer version. Choosing update
 * copies five fields from the server's JSON into an Intent for DownloadService, starts the service
 * and exits through the controller. Cancelling or pressing back exits without downloading. Every
 * choice ends in exit, so init never completes once this dialog is shown.
 */
package com.syvimex.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.service.DownloadService;

import org.json.JSONObject;

/**
 * 检测到有更新的新版本
 */
public final class NewVersionDialog implements Runnable {

    /**
     * Holds the server payload passed in by CheckVersionRequest.onNewVersion; it is read only when
     * the update button is pressed.
     */
    private final JSONObject versionInfo; // 该版本的信息

    // new version info
    public NewVersionDialog(JSONObject versionInfo) {
        this.versionInfo = versionInfo;
    }

    public final void run() {
        
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                SyvimexController.getInstance().getContext()).setTitle("检查更新")
                .setMessage("检查到新版本," + "现在进行更新吗?");

        dialogBuilder.setPositiveButton("更新",
                new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog,
                            int which) {
                        final Context context = SyvimexController
                                .getInstance().getContext();
                        Intent i = new Intent(context,
                                DownloadService.class);
                        // optString returns an empty string for a missing key, so absent fields
                        // reach the service as empty extras, not null. Every value, including size
                        // and version_code, is sent as a String.
                        i.putExtra("download_url", versionInfo
                                .optString("download_url"));
                        i.putExtra("size", versionInfo.optString("size"));
                        i.putExtra("version_name",
                                versionInfo.optString("version_name"));
                        i.putExtra("version_code",
                                versionInfo.optString("version_code"));
                        i.putExtra("description",
                                versionInfo.optString("description"));
                        // The service is started before the controller's exit is called, so the
                        // download is requested first.
                        context.startService(i);
                        SyvimexController.getInstance().exit();
                    }
                });

        // Declining the update does not let startup continue; it ends the app just as updating
        // does.
        dialogBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog,
                            int which) {
                        SyvimexController.getInstance().exit();
                    }
                });
        // 返回键取消对话框时与"取消"相同
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialog) {
                SyvimexController.getInstance().exit();
            }
        });
        dialogBuilder.create().show();
    }
}
