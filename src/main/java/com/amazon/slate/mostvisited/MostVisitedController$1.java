package com.amazon.slate.mostvisited;

public class MostVisitedController$1 {
}
