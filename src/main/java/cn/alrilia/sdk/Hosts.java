/*
 * Default hosts that ConfigStore falls back on when no host preference is stored.
 */
package cn.alrilia.sdk;

public final class Hosts {

    public static String authHost = "auth.verify-service.example";
    public static String serverIp = "203.0.113.62";

}
