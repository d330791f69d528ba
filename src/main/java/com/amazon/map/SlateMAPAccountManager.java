package com.amazon.map;

public class SlateMAPAccountManager {
    public java.lang.String getAmazonAccount() {return null;}
    public java.lang.String mSessionID;
}
