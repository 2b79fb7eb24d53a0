/*
 * Shared constant strings: the settings store name, a broadcast action, and "market:" URIs for
 * this app's store page and a publisher search, which Utility opens.
 */
package com.galroro.onegbrammemorybooster.utility;

public class GlobalVariables {

    public static String strShareDataName = "GBMEMORYBOOSTER";
    public static String ACTION_LOAD_FINISH = "com.galroro.onegbrammemorybooster.ACTION_LOAD_FINISH";
    public static String strAppURL = "market://details?id=com.galroro.onegbrammemorybooster";
    public static String strMoreAppsURL = "market://search?q=pub:Arytan Technologies";


}
