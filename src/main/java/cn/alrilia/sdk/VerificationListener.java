/*
 * Callback for verification results, each tagged with its transaction id.
 */
package cn.alrilia.sdk;

/**
 * Receives verification results. type is one of the CIAService result codes.
 */
public interface VerificationListener {

    void onStateChange(int type, String message, String transId);
}
