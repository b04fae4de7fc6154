/*
 * Shared string constants: the mod's identifier and display name, the core package as both a
 * resource path and a dotted package name, and a nested jar's file name.
 */
package me.decce.asynclogger.constants;

public class Constants {

    public static final String MOD_ID = "asynclogger";
    public static final String MOD_NAME = "AsyncLogger";

    public static final String CORE_PACKAGE_PATH = "/me/decce/asynclogger/core";
    public static final String CORE_PACKAGE = "me.decce.asynclogger.core";

    public static final String FORGE_JIJ_NAME = "asynclogger-forge-mod.jar";
}
