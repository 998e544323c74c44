/*
 * Holds one global DEBUG switch as a boxed Boolean set to false.
 */
package com.lanlalin.app.client.config;

/**
 * A collection of flags that are set at compile-time.
 */
public final class Flags {

    public static final Boolean DEBUG = false;

}
