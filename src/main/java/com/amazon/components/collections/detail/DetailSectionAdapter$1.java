package com.amazon.components.collections.detail;

public class DetailSectionAdapter$1 {
    public int val$detailSectionId;
    public java.lang.Object this$0;
}
