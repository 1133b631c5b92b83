// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the display settings of a
// loaded picture, handed to ImageLoader's callback. The app reads none of them.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
