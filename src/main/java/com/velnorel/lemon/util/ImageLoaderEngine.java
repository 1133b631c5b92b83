package com.velnorel.lemon.util;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The picker's image engine. The picker in use is the system one, which draws its own thumbnails,
 * so the engine is handed over and nothing more.
 */
public class ImageLoaderEngine implements ImageEngine {
}
