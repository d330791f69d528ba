package com.amazon.components.collections.category;

public class CategoryRequestHandler$$ExternalSyntheticLambda8 {
}
