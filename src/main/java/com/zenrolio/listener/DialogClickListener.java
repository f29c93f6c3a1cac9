/*
 * Callbacks for a message dialog's three buttons and its cancel.
 */
package com.zenrolio.listener;

public interface DialogClickListener {
    void onDialogPositiveClick();
    void onDialogNeutralClick();
    void onDialogNegativeClick();
    void onDialogCancelClick();
}
