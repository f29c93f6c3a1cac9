package com.zenrolio.gasbill;

/**
 * App-wide addresses and texts. Plain static fields, so a run can point the server at this machine.
 */
public class Constants {
    public static String appName = "Gas Bill";
    public static String marketUrl = "market://details?id=com.zenrolio.gasbill";
    public static String webStoreUrl = "http://play.google.com/store/apps/details?id=com.zenrolio.gasbill";
    public static String developerUrl = "http://play.google.com/store/apps/developer?id=Zenrolio";
    public static String shareText = "Check your SNGPL and SSGC gas bills with " + appName + ": " + webStoreUrl;
    // Base URL of the push server; GcmToServer appends the token.
    public static String gcmUrl = "http://localhost:8080/gcm/";
    public static String sngplBillUrl = "https://www.sngpl.com.pk/web/viewbill";
    public static String ssgcBillUrl = "https://viewbill.ssgc.com.pk/web/";
}
