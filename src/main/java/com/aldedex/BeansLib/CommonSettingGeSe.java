/*
 * Keeps app settings in static fields, so every caller in the process shares one copy and no
 * instance is ever created. Each setter overwrites the shared value outright, and a getter called
 * before its setter runs returns null, or 0 for the icon.
 */
package com.aldedex.BeansLib;

/**
 * Process-wide app settings, filled by LoginActivity.onCreate and read everywhere after it.
 */
public class CommonSettingGeSe {
    private static String url, appName, databaseName, databasePath, applicationID, version;
    /**
     * A primitive int, so it reads 0 until setAppIcon runs.
     */
    private static int appIcon;

    public static void setURL(String url) {
        CommonSettingGeSe.url = url;
    }

    public static String getURL() {
        return url;
    }

    public static void setAppName(String appName) {
        CommonSettingGeSe.appName = appName;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setDatabaseName(String databaseName) {
        CommonSettingGeSe.databaseName = databaseName;
    }

    public static String getDatabaseName() {
        return databaseName;
    }

    public static void setDatabasePath(String databasePath) {
        CommonSettingGeSe.databasePath = databasePath;
    }

    public static void setApplicationID(String applicationID) {
        CommonSettingGeSe.applicationID = applicationID;
    }

    public static void setAppIcon(int appIcon) {
        CommonSettingGeSe.appIcon = appIcon;
    }

    public static int getAppIcon() {
        return appIcon;
    }

    public static void setVersion(String version) {
        CommonSettingGeSe.version = version;
    }

    public static String getVersion() {
        return version;
    }
}
