/*
 * Builds and shows a two-button confirm dialog that the user can close only through one of its
 * buttons. The dialog is returned already showing, so the caller can dismiss it later.
 */
package com.pj.zd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    //确认对话框（不可取消）
    public static AlertDialog showConfirmDialogNo(Context context, String title, String message,
                                                  DialogInterface.OnClickListener okListener,
                                                  DialogInterface.OnClickListener cancelListener) {
        // setCancelable(false) blocks the back key and outside taps, so exactly one of the two
        // listeners decides the outcome. A null listener still lets its button close the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", cancelListener)
                .create();
        dialog.show();
        return dialog;
    }
}
