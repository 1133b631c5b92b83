// Stand-in for Matisse's internal Item (library not served), with the members the app's copy of its
// media grid adapter (com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter) uses: one row of the
// media store, or the camera cell (id -1).
package com.zhihu.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Item {
    private static final long CAPTURE_ID = -1;

    public final long id;
    public final Uri uri;

    public Item(long id) {
        this.id = id;
        this.uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
    }

    /** The item of the cursor's current row. */
    public static Item valueOf(Cursor cursor) {
        return new Item(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
    }

    /** Whether this is the camera cell. */
    public boolean isCapture() {
        return id == CAPTURE_ID;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Item && ((Item) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }
}
