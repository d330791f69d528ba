package com.amazon.cloud9.instantshare.common.security;

public class JPAKEHelper {
    public char[] createRound1Payload() {return null;}
    public void validateReceiverRound1Payload(java.lang.String a0) {}
    public char[] createRound2Payload() {return null;}
    public void validateReceiverRound2Payload(java.lang.String a0) {}
    public char[] createRound3Payload() {return null;}
    public void validateReceiverRound3Payload(java.lang.String a0) {}
    public org.bouncycastle.crypto.agreement.jpake.JPAKEParticipant mParticipant;
    public java.math.BigInteger mKeyingMaterial;
}
