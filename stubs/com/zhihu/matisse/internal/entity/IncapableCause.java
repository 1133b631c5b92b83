// Stand-in for Matisse's internal IncapableCause (library not served), with the members the app's
// copy of its media grid adapter (com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter) uses:
// why an item can't be picked, shown as a toast.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

public class IncapableCause {
    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    /** Shows the cause; nothing when there is none. */
    public static void handleCause(Context context, IncapableCause cause) {
        if (cause != null) {
            Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
        }
    }
}
