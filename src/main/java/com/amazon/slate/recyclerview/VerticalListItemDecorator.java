package com.amazon.slate.recyclerview;

public class VerticalListItemDecorator {
}
