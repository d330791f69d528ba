/*
 * Used both as the sponsored-products click handler and as the treatment mapper for the new deals
 * UI weblab.
 */
package com.amazon.slate.browser.startpage.shopping;

import J.N;

import com.amazon.slate.SlateApplicationDataLogger;
import com.amazon.slate.browser.startpage.experiments.WeblabBasedExperimentHandler;
import com.amazon.slate.weblab.Weblab$Treatment;

public final class ShoppingCallbacks implements ProductViewHolder$ClickHandler,
             WeblabBasedExperimentHandler.TreatmentMapper {
    @Override
    public void onClick() {
        SlateApplicationDataLogger.recordEMAsForMetric("SponsoredProductClick");
    }

    @Override
    public String map(Weblab$Treatment treatment) {
        if (treatment != null) {
            // Reports the received treatment to native code.
            N.MNr3gFgK("AmazonDeals", treatment.name());
        }
        // Only T1 maps to "On"; null and every other treatment give "Off".
        return Weblab$Treatment.T1.equals(treatment) ? "On" : "Off";
    }
}
