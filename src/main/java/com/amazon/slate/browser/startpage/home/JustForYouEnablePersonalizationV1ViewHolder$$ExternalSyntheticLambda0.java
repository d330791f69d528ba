package com.amazon.slate.browser.startpage.home;

public class JustForYouEnablePersonalizationV1ViewHolder$$ExternalSyntheticLambda0 {
}
