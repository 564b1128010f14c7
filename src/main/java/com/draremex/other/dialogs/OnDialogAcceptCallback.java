package com.draremex.other.dialogs;

import com.draremex.data.Global_vars;

/**
 * Implemented by the activity that hosts DialogAccept; it answers Yes and No and dismisses the
 * dialog.
 */
public interface OnDialogAcceptCallback {
    void onAccept(DialogAccept dialog, Global_vars gv);

    void onReject(DialogAccept dialog);
}
