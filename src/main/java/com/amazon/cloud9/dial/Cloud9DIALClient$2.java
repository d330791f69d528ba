package com.amazon.cloud9.dial;

public class Cloud9DIALClient$2 {
    public void onFoundAppInfo(com.amazon.cloud9.dial.server.AppInfo a0) {}
    public java.lang.Object this$0;
}
