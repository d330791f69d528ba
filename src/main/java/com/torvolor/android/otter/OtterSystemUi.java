/*
 * Holds integer and string constants for soft keys: key ids, intent action names, intent extra
 * keys, and raw window flag values.
 */
package com.torvolor.android.otter;

public class OtterSystemUi {
  /**
   * Zero means no valid soft key; keys A through E take ids 1 to 5.
   */
  public static final int ID_SOFTKEY_INVALID = 0;
  public static final int ID_SOFTKEY_A = 1;
  public static final int ID_SOFTKEY_B = 2;
  public static final int ID_SOFTKEY_C = 3;
  public static final int ID_SOFTKEY_D = 4;
  public static final int ID_SOFTKEY_E = 5;

  public static final String ACTION_CONFIG_SOFTKEYS="com.torvolor.intent.ACTION_CONFIG_SOFTKEYS";
  public static final String ACTION_NOTIFY_SOFTKEY_BAR_EXPANDED="com.torvolor.intent.ACTION_NOTIFY_SOFTKEY_BAR_EXPANDED";
  public static final String ACTION_APP_SOFTKEY="com.torvolor.intent.ACTION_APP_SOFTKEY";

  public static final String EXTRA_CONFIG_ID="config_id";
  public static final String EXTRA_WINDOW_KEY="window_key";
  public static final String EXTRA_SOFTKEY_ID="softkey_id";

  /**
   * The flag values are kept as raw signed ints, so negative literals are expected here.
   */
  public static final int LAB126_FLAG_MASK = -2130705408;

  public static final int LAB126_FLAG_NOSOFTKEYS = -2147483648;

  public static final int LAB126_FLAG_EXPANDED_SOFTKEYS = 16777216;

  public static final int SUPER_FULLSCREEN_FLAGS = -2147482624;
}
