/*
 * Holds the app id and app key strings for the push service client.
 */
package com.lanlelor.harpsealkids.constants;

public class PushServiceXiaomiConstants {

  public static final String APP_ID = "YOUR_XIAOMI_APP_ID";
  public static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";


}
