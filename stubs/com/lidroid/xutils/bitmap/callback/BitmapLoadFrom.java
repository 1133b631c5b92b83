// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: where a loaded picture
// came from, handed to ImageLoader's callback. The app reads none of it.
package com.lidroid.xutils.bitmap.callback;

public class BitmapLoadFrom {
}
