package com.amazon.cloud9;

public class Tab {
}
