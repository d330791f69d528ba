package com.amazon.slate.settings;

/** Binds User Settings preference handlers to a single HomeTabPreferences. */
public final class HomeTabPreferencesBinder {
  /**
   * The presenter reaches the fragment only through this reference. The fragment cuts the link in
   * onDestroy.
   */
  public final HomeTabPreferences preferences;

  public HomeTabPreferencesBinder(HomeTabPreferences preferences) {
    this.preferences = preferences;
  }
}
