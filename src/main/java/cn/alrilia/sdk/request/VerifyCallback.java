/*
 * Receives a code check's outcome: the server's answer, or the failure that prevented one.
 */
package cn.alrilia.sdk.request;

/**
 * Result of a code check, called on the request thread.
 */
public interface VerifyCallback {

    // code is the server's answer: "99" right, "98" wrong, "97" too many tries, "96" unknown or expired
    void onResult(String code, String message);

    /**
     * Called instead of onResult when the request or its parsing failed.
     */
    void onFailure(Throwable e);
}
