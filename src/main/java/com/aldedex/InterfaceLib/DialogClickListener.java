package com.aldedex.InterfaceLib;

/**
 * Implemented by the activity hosting a dialog; told when the dialog's action has succeeded.
 */
public interface DialogClickListener {
    void onFinishEditDialog();
}
