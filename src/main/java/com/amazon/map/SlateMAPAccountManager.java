// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.map;

public class SlateMAPAccountManager {
    public java.lang.String getAmazonAccount() {return null;}
    public java.lang.String mSessionID;
}
