/*
 * Keeps the update service's debug switch in one static field for the whole process.
 */
package com.galtalin.baselib.appupdater.instance;

/**
 * Description: 应用更新服务的设置
 */

public class DefaultUpdateService {

    private static boolean debugMode = false;

    public static void setDebugMode(boolean debugMode) {
        DefaultUpdateService.debugMode = debugMode;
    }
}
