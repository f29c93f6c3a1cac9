/*
 * Builds the app's alert dialogs for a given context. Each dialog uses the cancelable flag set in
 * the constructor. A message dialog routes each of its three buttons, and its cancel, to one
 * DialogClickListener. A view dialog shows a caller's view with an OK button and reports nothing.
 */
package com.zenrolio.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zenrolio.listener.DialogClickListener;

/**
 * Dialogs of the app. Each button of a message dialog, and its cancel, reach the listener.
 */
public class AppExceptionHandling {
    private final Context context;
    private final DialogClickListener listener;
    private final boolean cancelable;

    /**
     * An activity given here is cancelable by default, so back or an outside tap can cancel the
     * dialog.
     */
    public AppExceptionHandling(Activity activity, DialogClickListener listener){
        this(activity, listener, true);
    }
    public AppExceptionHandling(Context context, DialogClickListener listener, boolean cancelable){
        this.context=context;
        this.listener=listener;
        this.cancelable=cancelable;
    }

    public void showMessageDialog(String title, String message){
        DialogInterface.OnClickListener click=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any which other than positive or neutral counts as negative, so BUTTON_NEGATIVE
                // lands in the last branch.
                if(which==DialogInterface.BUTTON_POSITIVE) listener.onDialogPositiveClick();
                else if(which==DialogInterface.BUTTON_NEUTRAL) listener.onDialogNeutralClick();
                else listener.onDialogNegativeClick();
            }
        };
        // The button texts are fixed whatever the title and message are, so this dialog only suits
        // a rating prompt. onCancel fires only when cancelable is true, through back or an outside
        // tap; a button click dismisses without it.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton("Rate Now", click).setNeutralButton("Later", click).setNegativeButton("Exit", click)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onDialogCancelClick();
                    }
                }).show();
    }

    /**
     * OK has a null listener, so it only closes the dialog, and the DialogClickListener is never
     * called here.
     */
    public void showViewDialog(View view, String title){
        new AlertDialog.Builder(context).setTitle(title).setView(view).setCancelable(cancelable)
                .setPositiveButton("OK", null).show();
    }
}
