/*
 * Shows a two-button dialog asking whether to remember entered form data. The positive button
 * calls the callback's remember and the negative button its notNow, and each then records one
 * metrics unit tagged with the page host and the chosen button. show builds the listener and hands
 * it to the dialog, and reportMetrics creates, fills, ends and closes a fresh Metrics object for
 * every click, so no metrics state is shared between clicks.
 */
package com.amazon.cloud9.prompts;

import android.content.Context;
import android.content.DialogInterface;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.android.webkit.AmazonSaveFormDataCallback;
import com.amazon.cloud9.widget.AlertDialogs;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

public class SaveFormDataPrompt {

    public static void show(Context ctx, final AmazonSaveFormDataCallback callback, final MetricsFactory metricsFactory,
            final String url) {
        AlertDialogs.Listener dialogListener = new AlertDialogs.Listener() {
            @Override
            public final void onPositiveButtonClick(DialogInterface dialog) {
                callback.remember();
                // The callback is answered before metrics are reported, so a failure while
                // reporting cannot leave the form data request unanswered.
                reportMetrics(metricsFactory, url, AlertDialogs.RESULT.POSTIVE);
            }

            @Override
            public final void onNegativeButtonClick(DialogInterface dialog) {
                callback.notNow();
                reportMetrics(metricsFactory, url, AlertDialogs.RESULT.NEGATIVE);
            }
        };

        AlertDialogs.createAlertDialog(ctx, R.string.create_autofill_profile_prompt_title,
                R.string.create_autofill_profile_prompt_message, R.string.save, R.string.not_now,
                dialogListener).asAndroidAlertDialog().show();
    }

    private static void reportMetrics(MetricsFactory metricsFactory, String url, AlertDialogs.RESULT result) {
        final Metrics coralMetrics = metricsFactory.newMetrics();
        coralMetrics.addProperty("Operation", MetricsConstants.Operation.Autofill.name());
        coralMetrics.addProperty("Source", "SaveFormDataPrompt");
        // Only the host extracted from the url is recorded, not the full address.
        coralMetrics.addProperty(MetricsConstants.PropertyKey.Domain.name(), Urls.extractHost(url));
        // Exactly one of the two counts is added per unit, with a value of 1, so positive and
        // negative results are counted under separate keys.
        switch (result) {
            case POSTIVE:
                coralMetrics.addCount(MetricsConstants.CountKey.DialogPositiveResult.name(), 1, Unit.ONE);
                break;
            case NEGATIVE:
                coralMetrics.addCount(MetricsConstants.CountKey.DialogNegativeResult.name(), 1, Unit.ONE);
                break;
            default:
                break;
        }
        // The unit of work is ended before the Metrics object is closed.
        MetricsUtil.endUnitOfWork(coralMetrics, 0L);
        coralMetrics.close();
    }

}
