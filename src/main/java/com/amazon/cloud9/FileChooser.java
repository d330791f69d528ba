/*
 * Bridges a web page's file-input request to Android's system content picker and returns the
 * chosen Uri to the page. The constructor subscribes an observer to OpenFileChooserEvent. If a
 * system setting marks demo mode, the request is answered at once with null and a toast is shown.
 * Otherwise the callback is stored and a chooser activity is started under the given request code.
 * The hosting activity must pass that result to onActivityResult, which answers the stored
 * callback and clears it, so at most one request is pending.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.OpenFileChooserEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A primitive <em>page-level</em> web form {@code <input type="file">} widget. */
public class FileChooser {
    private static final Logger log = LoggerFactory.getLogger(FileChooser.class);

    private final EventObserver observer = new EventObserver() {
        @Override
        public void handle(OpenFileChooserEvent event) {
            openFileChooser(event.getValueCallback(), event.getAcceptType());
        }
    };

    private final Activity activity;
    private final int requestCode;

    /**
     * Non-null only while a chooser started here awaits its result; a request arriving meanwhile
     * is only logged.
     */
    private AmazonValueCallback<Uri> lastValueCallback = null;
    // -1 means checking has not been done
    // 0 means it is not a demo mode, enable uploads
    // 1 means enter demo mode, disable uploads
    private int isDemo = -1;

    public FileChooser(Activity activity, EventManager events, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        events.bind(OpenFileChooserEvent.class, observer);
    }

    private void openFileChooser(AmazonValueCallback<Uri> valueCallback, String acceptType) {
        if (lastValueCallback != null) {
            // A previous request is still waiting for its result; log it.
            log.error("Unsatisfied callback: " + lastValueCallback);
        } else {
            // The setting is read lazily on the first request and then cached for this object's
            // lifetime; an absent setting defaults to 0, so uploads stay enabled.
            if (isDemo == -1) {
                isDemo = Settings.System.getInt(activity.getContentResolver(),
                                         "com.amazon.kindle.isDemo", 0);
            }
            // Answering with null tells the page no file was chosen, and lastValueCallback stays
            // null, so later requests are still accepted.
            if (isDemo == 1) {
                log.info("DEMO: uploads are disabled!!");
                Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.demo_uploads_disabled),
                                Toast.LENGTH_SHORT
                ).show();
                //noinspection NullableProblems
                valueCallback.onReceiveValue(null);
            } else {
                // Stored before launching so onActivityResult has a callback to satisfy.
                lastValueCallback = valueCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                activity.startActivityForResult(
                        Intent.createChooser(intent,
                                activity.getString(R.string.file_chooser_title)
                        ),
                        requestCode
                );
            }
        }
    }

    public void onActivityResult(int responseCode, Intent intent) {
        // This check ensures we're dealing with an actual browser-initiated request.
        if (lastValueCallback == null) {
            log.error("Unexpected response: " + intent);
        } else {
            Uri result = null;
            // A cancelled pick, such as pressing back (RESULT_CANCELED), or a missing intent
            // leaves result null, so the page still receives an answer.
            if (intent != null && responseCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            lastValueCallback.onReceiveValue(result);

            // Ensure the callback can only be satisfied once.
            lastValueCallback = null;
        }
    }
}
