package com.amazon.slate.contentservices;

import java.util.HashMap;

// HashMap that maps from category string name to display name.
public final class CategoryDisplayNameMap extends HashMap<String, String> {}
