// Scaffold: the send-money menu dialog (tile "sendmoney"): its list of money-transfer gateways and the screen each row opens
package com.aldedex;

import android.app.DialogFragment;

public class DMTcustomdialog extends DialogFragment {
}
