package com.amazon.components.collections.gallery;

public class CollectionsGridView$2 {
}
