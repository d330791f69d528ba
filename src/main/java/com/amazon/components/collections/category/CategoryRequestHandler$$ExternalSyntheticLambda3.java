package com.amazon.components.collections.category;

public class CategoryRequestHandler$$ExternalSyntheticLambda3 {
}
