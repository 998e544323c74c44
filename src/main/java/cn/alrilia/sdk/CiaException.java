/*
 * Unchecked exception carrying only a message, for misuse of the SDK.
 */
package cn.alrilia.sdk;

/**
 * Thrown for SDK misuse, such as binding without credentials or calling before the service is bound.
 */
public class CiaException extends RuntimeException {

    public CiaException(String message) {
        super(message);
    }
}
