// Stand-in for Baidu's auto-update SDK: an update's information.
package com.baidu.autoupdatesdk;

public class a_2 {

    public int versionCode;
    public String versionName;
    public String downloadUrl;
}
