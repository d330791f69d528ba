package com.amazon.slate.contentservices;

public class ShoppingRequestHandler$1 {
}
