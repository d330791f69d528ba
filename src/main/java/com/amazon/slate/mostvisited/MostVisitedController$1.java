package com.amazon.slate.mostvisited;

public class MostVisitedController$1 {
    public MostVisitedController$1() {}
    public MostVisitedController$1(com.amazon.slate.mostvisited.MostVisitedController a0) {}
}
