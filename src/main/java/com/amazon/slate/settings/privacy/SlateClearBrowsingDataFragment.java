package com.amazon.slate.settings.privacy;

public class SlateClearBrowsingDataFragment {
}
