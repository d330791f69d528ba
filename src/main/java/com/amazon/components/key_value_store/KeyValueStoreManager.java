package com.amazon.components.key_value_store;

public class KeyValueStoreManager {
    public boolean readBoolean(java.lang.String a0, boolean a1) {return false;}
    public float readInt(java.lang.String a0, int a1) {return 0;}
    public java.lang.String readString(java.lang.String a0, java.lang.Object a1) {return null;}
    public void writeBoolean(java.lang.String a0, boolean a1) {}
    public void writeInt(java.lang.Object a0, java.lang.String a1) {}
    public void writeString(java.lang.String a0, java.lang.Object a1) {}
    public long readLong(long a0, java.lang.String a1) {return 0;}
    public void writeLong(long a0, java.lang.String a1) {}
    public void remove(java.lang.String a0) {}
    public java.util.Set<java.lang.String> readStringSet(java.lang.String a0, java.lang.Object a1) {return null;}
    public com.amazon.components.key_value_store.KeyValueStoreSelector mSelector;
    public int readFloat(java.lang.Object a0) {return 0;}
}
