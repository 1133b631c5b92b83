// Stand-in for the Bugly SDK (com.tencent.bugly): the description of an available upgrade.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public int versionCode;
    public String versionName;
}
