/*
 * Shows a blocking alert saying the update check failed. It is a Runnable that the version check
 * posts to the controller, and both confirming and backing out call the controller's exit, so
 * startup never goes on past a failed check.
 */
package com.syvimex.engine;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syvimex.engine.controller.SyvimexController;

public final class CheckFailedDialog implements Runnable {

    public final void run() {
        // The dialog is built on the controller's context, so the controller must still exist when
        // this runnable is run.
        new AlertDialog.Builder(SyvimexController.getInstance().getContext())
                .setTitle("检查更新").setMessage("检查更新失败.")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SyvimexController.getInstance().exit();
                    }
                })
                // 返回键取消对话框时与"确定"相同
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        SyvimexController.getInstance().exit();
                    }
                }).create().show();

    }
}
