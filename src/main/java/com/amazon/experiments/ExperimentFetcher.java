package com.amazon.experiments;

public class ExperimentFetcher {
    public static java.lang.Object getInstance() {return null;}
}
