/*
 * Shows a changelog dialog when the installed version code is higher than the stored one. tryShow
 * builds an environment from the version code, the Fire OS version and the locale, and picks the
 * matching title and body from localized string tables. show declines to display when either text
 * is empty or when a command-line switch disables the dialog. onCreate renders both texts as HTML,
 * wires the dismiss button and the divider layout listener, and opens a metrics instance that
 * dismiss closes.
 */
package com.amazon.slate.whatsnew;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.FireOsVersion$EnumUnboxingLocalUtility;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.versioning.VersioningHelper;

import gen.base_module.R;

import java.util.Locale;

import org.chromium.base.CommandLine;

public final class WhatsNewDialog extends Dialog {
    public String mBody;
    public NativeMetrics mMetric;
    public String mTitle;

    public WhatsNewDialog(Context context, int i) {
        super(context, i);
    }

    // Finds and returns a string in String tableContent that corresponds to a given environment
    public static String getFormattedString(String tableContent, WhatsNewDialog$WhatsNewEnvironment environment) {
        String entries;
        // [[ and ]] stand for the HTML tag brackets
        entries = tableContent.replace("[[", "<").replace("]]", ">");

        // {{ and }} are dropped; entries are separated by === and each entry looks like:
        // silkVersion:model:osVersion:locale:extraCriteria---contents
        entries = entries.replace("{{", "").replace("}}", "");

        // search for the string which should be shown in current environment
        String expected = "";
        // The first entry whose criteria all match wins, and later entries are not read. For
        // example, "{{::::}}---[[b]]Hi[[/b]]" becomes "::::---<b>Hi</b>", which matches any
        // environment and returns "<b>Hi</b>".
        for (String entry : entries.split("===")) {
            String[] parts = entry.split("---");
            // every entry should consist of the criteria and the contents
            if (parts.length != 2) {
                // A malformed entry stops the whole search instead of being skipped. The result is
                // then empty unless an earlier entry matched.
                break;
            }

            // The limit of 5 keeps trailing empty fields. For example,
            // "::::AUTO_HIDING_TOOLBAR_ENABLED" splits into four empty strings followed by the
            // enum name, and "::::" gives five empty strings.
            String[] entry_parts = parts[0].trim().split(":", 5);
            // the criteria should hold exactly five values, an empty value matches any environment
            if (entry_parts.length != 5) {
                break;
            }

            WhatsNewDialog$ExtraCriteria extraCriteria;
            try {
                // An empty extra field adds no condition. A name that valueOf rejects becomes
                // INVALID_EXTRA_CRITERIA.
                extraCriteria = !entry_parts[4].isEmpty()
                    ? WhatsNewDialog$ExtraCriteria.valueOf(entry_parts[4])
                    : null;
            } catch (Throwable e) {
                extraCriteria = WhatsNewDialog$ExtraCriteria.INVALID_EXTRA_CRITERIA;
            }
            // Index 1 is checked against Build.MODEL and index 2 against the OS version. Only an
            // entry with no extra criterion or with AUTO_HIDING_TOOLBAR_ENABLED can match;
            // DISABLED and invalid values do not.
            if (WhatsNewDialog$WhatsNewEnvironment.isEmptyOrEquals(entry_parts[0], environment.mSilkVersion) &&
                    WhatsNewDialog$WhatsNewEnvironment.isEmptyOrEquals(entry_parts[2], environment.mOsVersion) &&
                    WhatsNewDialog$WhatsNewEnvironment.isEmptyOrEquals(entry_parts[1], Build.MODEL) &&
                    WhatsNewDialog$WhatsNewEnvironment.isEmptyOrEquals(entry_parts[3], environment.mLocale) &&
                    (extraCriteria == null ||
                     extraCriteria.equals(WhatsNewDialog$ExtraCriteria.AUTO_HIDING_TOOLBAR_ENABLED))) {
                expected = parts[1].trim();
                break;
            }
        }

        // An empty result makes show skip the dialog.
        return expected;
    }

    // Shows the dialog with changelog messages to user if
    // the app was updated to newer version since last launch
    public static void tryShow(android.app.Activity slateActivity) {
        // The stored value is read under VersioningHelper.SilkVersion. A missing key reads as 0,
        // so any positive version code passes the check.
        int whatsNewVersion =
            VersioningHelper.getOwnPackageInfo(slateActivity).versionCode;
        if (KeyValueStoreManager$LazyHolder.INSTANCE.readInt(
                    "VersioningHelper.SilkVersion", 0) < whatsNewVersion) {
            WhatsNewDialog dialog = new WhatsNewDialog(slateActivity, 0);
            String silkVersion = String.valueOf(
                    VersioningHelper.getOwnPackageInfo(slateActivity).versionCode);
            String osVersion = FireOsVersion$EnumUnboxingLocalUtility.stringValueOf(
                    FireOsUtilities.getFireOsVersion());
            Locale locale = Locale.getDefault();
            WhatsNewDialog$WhatsNewEnvironment environment = new WhatsNewDialog$WhatsNewEnvironment(
                    silkVersion,
                    osVersion,
                    locale.getLanguage() + "_" + locale.getCountry());

            dialog.mTitle = getFormattedString(
                    slateActivity.getString(R.string.whats_new_title), environment);

            // The body is looked up only when a title matched; otherwise both texts stay empty.
            if (!dialog.mTitle.isEmpty()) {
                dialog.mBody = getFormattedString(
                        slateActivity.getString(R.string.whats_new_desc), environment);
            } else {
                dialog.mBody = "";
            }
            // show makes the final decision on whether the dialog appears.
            dialog.show();
        }
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public final void dismiss() {
        // Closes the metrics instance opened in onCreate and clears it, so a second dismiss does
        // not close it again.
        super.dismiss();
        if (this.mMetric != null) {
            this.mMetric.close();
            this.mMetric = null;
        }
    }

    @Override // android.app.Dialog
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, because Android rejects window features that are
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.whats_new);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.whats_new_title)).setText(Html.fromHtml(this.mTitle));
        TextView textView = (TextView) findViewById(R.id.whats_new_body);
        textView.setText(Html.fromHtml(this.mBody));
        // Lets a long body scroll inside its TextView.
        textView.setMovementMethod(new ScrollingMovementMethod());
        // The layout listener decides after each layout whether the scroll dividers should be
        // shown.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new WhatsNewDialogLayoutListener(this, textView));
        findViewById(R.id.whats_new_dismiss_button).setOnClickListener(new WhatsNewDialogDismissListener(this));
        // Opened here when the dialog is created, and closed in dismiss.
        this.mMetric = Metrics.newInstance("WhatsNewDialog");
    }

    @Override // android.app.Dialog
    public final void show() {
        // Returns before showing when the disable-whats-new switch is present, or when no title or
        // body matched.
        if (CommandLine.sInstance.hasSwitch("disable-whats-new")) {
            return;
        }
        if (this.mTitle.isEmpty() || this.mBody.isEmpty()) {
            return;
        }
        super.show();
    }

}
