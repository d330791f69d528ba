package com.amazon.experiments;

public class Experiments {
    public static int isTreatment(java.lang.String a0, java.lang.String a1) {return 0;}
    public static java.lang.String getTreatment(java.lang.String a0, java.lang.Object a1) {return null;}
    public static java.lang.Object getCurrentTreatments() {return null;}
}
