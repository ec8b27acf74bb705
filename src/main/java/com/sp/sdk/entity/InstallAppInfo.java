/*
 * Immutable pair of an installed flag and a version code held as a long.
 */
package com.sp.sdk.entity;

public class InstallAppInfo {
    private boolean install;
    private long versionCode;

    public InstallAppInfo(boolean install, long versionCode) {
        this.install = install;
        this.versionCode = versionCode;
    }

    public boolean isInstall() {
        return install;
    }

    public long getVersionCode() {
        return versionCode;
    }
}
