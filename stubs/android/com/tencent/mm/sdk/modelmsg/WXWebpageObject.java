// Stand-in for WeChat's SDK: the web page that a shared message links to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
