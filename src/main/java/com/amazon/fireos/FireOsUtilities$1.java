package com.amazon.fireos;

public class FireOsUtilities$1 {
}
