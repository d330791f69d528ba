package com.amazon.components.collections.utils;

public class DialogFactory$4 {
}
