// Stand-in for Baidu's auto-update SDK: an update's information as JSON text and back.
package com.baidu.autoupdatesdk;

import org.json.JSONException;
import org.json.JSONObject;

public class c extends a_2 {

    /** The information as JSON text, or null when there is none. */
    public static String a(a_2 information) {
        if (information == null) {
            return null;
        }
        try {
            return new JSONObject().put("versionCode", information.versionCode)
                    .put("versionName", information.versionName)
                    .put("downloadUrl", information.downloadUrl).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The information read back from JSON text, or null when the text is missing or broken. */
    public static c a(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            c information = new c();
            information.versionCode = object.getInt("versionCode");
            information.versionName = object.optString("versionName", null);
            information.downloadUrl = object.optString("downloadUrl", null);
            return information;
        } catch (JSONException e) {
            return null;
        }
    }
}
