package com.amazon.slate.partnerbookmarks;

public class SlatePartnerBookmarksReader {
}
