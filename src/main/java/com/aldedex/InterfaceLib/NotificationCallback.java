/*
 * Callback that hands the loaded notifications, as NotificationGeSe items, back to its caller.
 */
package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.NotificationGeSe;

import java.util.ArrayList;

/**
 * Receives the notifications.
 */
public interface NotificationCallback {
    void run(ArrayList<NotificationGeSe> notificationList);
}
