package com.amazon.components.key_value_store;

public class KeyValueStoreObserver {
}
