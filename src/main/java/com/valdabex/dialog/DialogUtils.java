/*
 * Shows a one-off alert through AlertDialog.Builder with the system default app icon, a title, a
 * message and up to two buttons. The dialog is not cancelable, so back presses and outside touches
 * do not close it. If neither button passes its check, the user has no control left to close it.
 */
package com.valdabex.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    private static String TAG = DialogUtils.class.getSimpleName();

    /**
     * Displays a non-cancelable AlertDialog. A button is added only when its
     * text is non-empty and its listener is not null.
     *
     * @param myContext
     * @param title
     * @param message
     */
    public static void displayAlertDialog(Context myContext, String title,
                                          String message, String positiveButton, String negativeButton,
                                          DialogInterface.OnClickListener positiveButtonListener,
                                          DialogInterface.OnClickListener negativeButtonListener) {

        // Any exception from building or showing the dialog is caught and dropped, so the caller
        // gets no signal that nothing appeared.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    myContext);
            alertDialogBuilder.setIcon(android.R.drawable.sym_def_app_icon);
            // Only the buttons' listeners, and the builder's default dismiss after a button click,
            // end this dialog.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(message);
            // The null checks come first, so equalsIgnoreCase is never called on a null label;
            // equalsIgnoreCase("") is true only for an empty string.
            if(positiveButton != null && positiveButtonListener != null && !positiveButton.equalsIgnoreCase("")) {
                alertDialogBuilder.setPositiveButton(positiveButton, positiveButtonListener);
            }
            if(negativeButton != null && negativeButtonListener != null && ! negativeButton.equalsIgnoreCase("")) {
                alertDialogBuilder.setNegativeButton(negativeButton, negativeButtonListener);
            }
            // create() is needed before show() because the builder itself cannot be shown.
            AlertDialog alertDailog = alertDialogBuilder.create();
            alertDailog.show();
        } catch (Exception e) {
        }

    }

}
