/*
 * Holds the app identifier and key that ServiceHandler copies into each VerifyTask; the
 * constructor throws CiaException when either value is null or empty.
 */
package cn.alrilia.sdk;

import android.text.TextUtils;

/**
 * a token pair to prove the app identifier
 */
final class AppCredentials {

    String appId;
    String authKey;

    AppCredentials(String appId, String authKey) {
        if (TextUtils.isEmpty(appId)) {
            throw new CiaException("appId \u4e0d\u80fd\u4e3a\u7a7a");
        }
        if (TextUtils.isEmpty(authKey)) {
            throw new CiaException("authKey \u4e0d\u80fd\u4e3a\u7a7a");
        }
        this.appId = appId;
        this.authKey = authKey;
    }
}
