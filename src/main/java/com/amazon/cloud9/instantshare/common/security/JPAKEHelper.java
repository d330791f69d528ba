/*
 * The exchange state lives in the Bouncy Castle participant, which must be set before any round
 * method runs and which throws IllegalStateException if rounds come out of order. The expected
 * order is: create round 1, validate the peer's round 1, create round 2, validate the peer's round
 * 2, create round 3, validate the peer's round 3. Payloads are built and read with org.json; JSON
 * errors pass to the caller unchanged, while refusals by the participant become JPAKEException.
 */
package com.amazon.cloud9.instantshare.common.security;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.agreement.jpake.JPAKEParticipant;
import org.bouncycastle.crypto.agreement.jpake.JPAKERound1Payload;
import org.bouncycastle.crypto.agreement.jpake.JPAKERound2Payload;
import org.bouncycastle.crypto.agreement.jpake.JPAKERound3Payload;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;

/**
 * This side of the J-PAKE PIN exchange with the other device: three rounds, each sent as one line
 * of JSON (numbers in hexadecimal) and each of the peer's rounds checked before the next is sent.
 * After the third round the shared keying material is in {@link #mKeyingMaterial}.
 */
public class JPAKEHelper {
    /**
     * Carries the round state of one exchange, so each exchange needs its own participant.
     */
    public JPAKEParticipant mParticipant;
    /**
     * Null until createRound3Payload runs, and set back to null if the peer's third round is
     * refused.
     */
    public BigInteger mKeyingMaterial;

    /**
     * Numbers go out as hex strings, and proofs as JSON arrays of hex strings, which the validate
     * methods read back with big and bigArray.
     */
    public char[] createRound1Payload() throws JSONException {
        JPAKERound1Payload p = mParticipant.createRound1PayloadToSend();
        JSONObject json = new JSONObject()
                .put("participantId", p.getParticipantId())
                .put("gx1", hex(p.getGx1()))
                .put("gx2", hex(p.getGx2()))
                .put("knowledgeProofForX1", hexArray(p.getKnowledgeProofForX1()))
                .put("knowledgeProofForX2", hexArray(p.getKnowledgeProofForX2()));
        return json.toString().toCharArray();
    }

    /**
     * A missing key or a wrong JSON type fails with JSONException. Text that is not hex fails with
     * NumberFormatException from BigInteger, which is not caught here.
     */
    public void validateReceiverRound1Payload(String line) throws JPAKEException, JSONException {
        JSONObject json = new JSONObject(line);
        JPAKERound1Payload p = new JPAKERound1Payload(json.getString("participantId"),
                big(json.getString("gx1")), big(json.getString("gx2")),
                bigArray(json.getJSONArray("knowledgeProofForX1")), bigArray(json.getJSONArray("knowledgeProofForX2")));
        // CryptoException (the payload fails validation) and IllegalStateException (the round came
        // too early or twice) both become JPAKEException with the same message.
        try {
            mParticipant.validateRound1PayloadReceived(p);
        } catch (CryptoException | IllegalStateException e) {
            throw new JPAKEException(e.getMessage());
        }
    }

    /**
     * Only valid after the peer's round 1 has been validated, or the participant throws
     * IllegalStateException.
     */
    public char[] createRound2Payload() throws JSONException {
        JPAKERound2Payload p = mParticipant.createRound2PayloadToSend();
        JSONObject json = new JSONObject()
                .put("participantId", p.getParticipantId())
                .put("a", hex(p.getA()))
                .put("knowledgeProofForX2s", hexArray(p.getKnowledgeProofForX2s()));
        return json.toString().toCharArray();
    }

    public void validateReceiverRound2Payload(String line) throws JPAKEException, JSONException {
        JSONObject json = new JSONObject(line);
        JPAKERound2Payload p = new JPAKERound2Payload(json.getString("participantId"),
                big(json.getString("a")), bigArray(json.getJSONArray("knowledgeProofForX2s")));
        try {
            mParticipant.validateRound2PayloadReceived(p);
        } catch (CryptoException | IllegalStateException e) {
            throw new JPAKEException(e.getMessage());
        }
    }

    /** The third round carries a MAC of the keying material, which is computed here. */
    public char[] createRound3Payload() throws JSONException {
        // Kept in the field because validateReceiverRound3Payload must check the peer's MAC
        // against this same value.
        mKeyingMaterial = mParticipant.calculateKeyingMaterial();
        JPAKERound3Payload p = mParticipant.createRound3PayloadToSend(mKeyingMaterial);
        JSONObject json = new JSONObject()
                .put("participantId", p.getParticipantId())
                .put("macTag", hex(p.getMacTag()));
        return json.toString().toCharArray();
    }

    /**
     * createRound3Payload must run first, because the check uses mKeyingMaterial.
     */
    public void validateReceiverRound3Payload(String line) throws JPAKEException, JSONException {
        JSONObject json = new JSONObject(line);
        JPAKERound3Payload p = new JPAKERound3Payload(json.getString("participantId"), big(json.getString("macTag")));
        try {
            mParticipant.validateRound3PayloadReceived(p, mKeyingMaterial);
        } catch (CryptoException | IllegalStateException e) {
            // Clearing it means a refused exchange leaves no keying material for callers to read.
            mKeyingMaterial = null;
            throw new JPAKEException(e.getMessage());
        }
    }

    /**
     * Lowercase with no leading zeros or prefix, for example 255 gives "ff"; big parses the same
     * form back.
     */
    private static String hex(BigInteger value) {
        return value.toString(16);
    }

    private static BigInteger big(String value) {
        return new BigInteger(value, 16);
    }

    private static JSONArray hexArray(BigInteger[] values) {
        JSONArray array = new JSONArray();
        for (BigInteger value : values) array.put(hex(value));
        return array;
    }

    private static BigInteger[] bigArray(JSONArray array) throws JSONException {
        BigInteger[] values = new BigInteger[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = big(array.getString(i));
        return values;
    }
}
