// Stand-in for Matisse's com.zhihu.matisse.internal.entity.CaptureStrategy (library not served):
// where a captured photo is written and the FileProvider authority that shares it with the camera.
package com.zhihu.matisse.internal.entity;

/**
 * Where a photo taken with the camera goes.
 */
public class CaptureStrategy {

    /** true: the public Pictures folder; false: the app's own external Pictures folder. */
    public final boolean isPublic;
    /** The FileProvider authority declared in the manifest. */
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
