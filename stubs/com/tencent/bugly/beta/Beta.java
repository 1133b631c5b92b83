// Stand-in for the Bugly SDK (com.tencent.bugly), whose upgrade service works only with its
// maker's servers: a plain stand-in; checking for an upgrade finds none.
package com.tencent.bugly.beta;

public class Beta {
    /** Whether init checks for an upgrade by itself; the stand-in has no upgrade to find either way. */
    public static boolean autoCheckUpgrade = true;

    private static UpgradeInfo upgradeInfo;

    /** Asks for an upgrade: there is never one, so the upgrade info stays null. */
    public static void checkUpgrade() {
        upgradeInfo = null;
    }

    /** The upgrade found by the last check, or null when there is none. */
    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}
