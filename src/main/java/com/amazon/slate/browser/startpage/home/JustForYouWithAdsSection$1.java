package com.amazon.slate.browser.startpage.home;

/*
 * Summary: Ad load callback for the ad banner at a section position and provider index
 */
public final class JustForYouWithAdsSection$1 {
    /**
     * position is the section position. providerIndex has the header and personalization cards
     * already subtracted.
     */
    public final int position;
    public final int providerIndex;
    public final JustForYouWithAdsSection section;

    public JustForYouWithAdsSection$1(JustForYouWithAdsSection justForYouWithAdsSection, int position, int providerIndex) {
        this.position = position;
        this.providerIndex = providerIndex;
        this.section = justForYouWithAdsSection;
    }
}
