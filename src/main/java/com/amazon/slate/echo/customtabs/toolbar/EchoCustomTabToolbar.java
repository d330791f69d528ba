/*
 * Custom tab toolbar that, once the native library is ready, may show a voice control tutorial
 * anchored to its toolbar view.
 */
package com.amazon.slate.echo.customtabs.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.slate.echo.tutorial.EchoTutorialHelper;

import gen.base_module.R;

import org.chromium.chrome.browser.customtabs.features.toolbar.CustomTabToolbar;

/** Custom tab toolbar for Echo. */
public class EchoCustomTabToolbar extends CustomTabToolbar {

  /** Creates the toolbar from XML attributes. */
  public EchoCustomTabToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void onNativeLibraryReady() {
    super.onNativeLibraryReady();
    // Without a view with the toolbar id there is no anchor, so no tutorial is attempted.
    View anchor = findViewById(R.id.toolbar);
    if (anchor != null) EchoTutorialHelper.maybeShowVoiceControlTutorial(getContext(), anchor);
  }
}
