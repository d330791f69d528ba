/*
 * Keeps the shape of a plugin manager without any plugin behaviour: the reflective class and
 * method handles are all null.
 */
package com.amazon.cloud9;

import android.content.Context;

import java.lang.reflect.Method;

public class PluginManager {
  private static final boolean LAB126_CHROME = true;
  public static final String PLUGIN_PERMISSION = "android.webkit.permission.PLUGIN";
  private Object receiver;

  private static final Class<?> PLUGIN_MANAGER;

  /** Plugin manager singleton getter method. */
  private static final Method GET_INSTANCE;

  /** Request plugin refresh method. */
  private static final Method REFRESH_PLUGINS;

  static {
    PLUGIN_MANAGER = null;
    GET_INSTANCE = null;
    REFRESH_PLUGINS = null;
  }


  /**
   * Ignores the context and returns a new object with a null receiver on each call.
   */
  public static PluginManager getInstance(Context context) {
    return new PluginManager(null);
  }

  public PluginManager(Object receiver) {
    this.receiver = receiver;
  }

  /**
   * Empty body, so calls have no effect.
   */
  public void refreshPlugins(boolean reloadOpenPages) {
  }
}
