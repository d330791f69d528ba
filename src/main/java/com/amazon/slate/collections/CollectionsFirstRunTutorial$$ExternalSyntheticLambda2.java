package com.amazon.slate.collections;

public class CollectionsFirstRunTutorial$$ExternalSyntheticLambda2 {
}
