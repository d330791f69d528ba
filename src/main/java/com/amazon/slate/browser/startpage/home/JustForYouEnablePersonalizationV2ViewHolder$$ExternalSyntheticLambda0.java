package com.amazon.slate.browser.startpage.home;

public class JustForYouEnablePersonalizationV2ViewHolder$$ExternalSyntheticLambda0 {
}
