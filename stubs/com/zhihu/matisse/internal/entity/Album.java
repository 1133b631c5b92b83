// Stand-in for Matisse's internal Album (library not served): a folder of the media store. The
// app's copy of the media grid adapter (com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter)
// only passes it on.
package com.zhihu.matisse.internal.entity;

public class Album {
}
