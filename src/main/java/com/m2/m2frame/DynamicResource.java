package com.m2.m2frame;

/**
 * Resource values the SDK helpers need as plain strings; AppActivity fills them in on create.
 */
public class DynamicResource {
    /**
     * Empty until AppActivity.onCreate sets it from R.string.app_name.
     */
    public static String app_name = "";
}
