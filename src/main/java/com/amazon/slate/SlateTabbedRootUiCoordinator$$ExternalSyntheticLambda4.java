package com.amazon.slate;

public class SlateTabbedRootUiCoordinator$$ExternalSyntheticLambda4 {
}
