package com.amazon.components.ad_provider;

public class SdkAdViewManager$1 {
}
