package com.amazon.components.key_value_store;

public class KeyValueStoreSelector {
    public java.lang.Object getPrimaryStore() {return null;}
    public java.lang.Object getShadowStore() {return null;}
}
