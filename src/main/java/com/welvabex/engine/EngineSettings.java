package com.welvabex.engine;

/**
 * Engine values that MainActivity reads from the hidden assets "v1".."v7" at start-up.
 */
public final class EngineSettings {
    public static String v1;
    public static String v2;
    public static String v3;
    public static String v4;
    public static String v5;
    public static String v6;
    public static String v7;
}
