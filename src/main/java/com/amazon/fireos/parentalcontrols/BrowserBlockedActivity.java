/*
 * Shows a dialog saying the browser is blocked. Its strings are looked up by name in the resources
 * of the com.amazon.parentalcontrols package, not in this app's own resources. The positive button
 * opens the settings parental password check. Any dismissal finishes the activity, so the activity
 * lasts only as long as the dialog.
 */
package com.amazon.fireos.parentalcontrols;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

public class BrowserBlockedActivity extends Activity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // This throws NameNotFoundException if that package is not installed; the catch below
            // then logs the error and closes the activity without showing a dialog.
            Resources resources = this.getPackageManager().getResourcesForApplication("com.amazon.parentalcontrols");
            String title = resources.getString(resources.getIdentifier("browser_protected_title", "string", "com.amazon.parentalcontrols"));
            String message = resources.getString(resources.getIdentifier("browser_protected_text", "string", "com.amazon.parentalcontrols"));
            String parentalControlText = resources.getString(resources.getIdentifier("parental_control", "string", "com.amazon.parentalcontrols"));
            String cancelText = resources.getString(resources.getIdentifier("cancel", "string", "com.amazon.parentalcontrols"));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            // setPositiveButton returns the same builder, so the negative button added below goes
            // on the same dialog.
            AlertDialog.Builder positiveButton = builder.setPositiveButton(parentalControlText, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent("com.amazon.settings.CHECK_PARENTAL_PASSWORD");
                    intent.putExtra("com.amazon.settings.showParental", true);
                    BrowserBlockedActivity.this.startActivity(intent);
                }
            });
            // With a null listener, Cancel only dismisses the dialog, and the dismiss listener
            // then finishes the activity.
            positiveButton.setNegativeButton(cancelText, null);
            // AlertDialog buttons dismiss the dialog by default, so this also runs after the
            // positive button and finishes the activity right after the password check starts.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialogInterface) {
                    BrowserBlockedActivity.this.finish();
                }
            });
            builder.show();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("cr_BrowserBlockedActivity", "Failed to retrieve parental controls strings.", e);
            // Without this, an empty activity with no dialog would stay on screen.
            finish();
        }
    }
}
