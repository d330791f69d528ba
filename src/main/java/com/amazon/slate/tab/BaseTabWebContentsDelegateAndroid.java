package com.amazon.slate.tab;

public class BaseTabWebContentsDelegateAndroid {
}
