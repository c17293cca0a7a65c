/*
 * Keeps a static reference to the loading dialog last shown. showDialogForLoading builds and shows
 * a new one and stores it there. cancelDialogForLoading cancels that one and clears the reference.
 */
package com.example.xiaozhu.xztianaotestfour.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.example.xiaozhu.xztianaotestfour.R;

/**
 * One loading dialog at a time: a spinner with a message.
 */
public class LoadingDialog {
    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tv_loading_dialog)).setText(msg);
        // A second call before cancelling overwrites this reference, and from then on only the
        // newest dialog can be cancelled here.
        mLoadingDialog = new Dialog(context, R.style.DialogTheme);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.show();
    }

    /**
     * Closes the dialog showing, if any.
     */
    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            // Cleared so that a repeated cancel call does nothing.
            mLoadingDialog = null;
        }
    }
}
