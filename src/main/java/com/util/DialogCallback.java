package com.util;

/**
 * Callback for the buttons of the helper dialogs
 */
public interface DialogCallback {

    /**
     * Called after the dialog has been dismissed by its positive button.
     */
    void onConfirm();
    /**
     * Called after the dialog has been dismissed by its negative button.
     */
    void onCancel();
}
