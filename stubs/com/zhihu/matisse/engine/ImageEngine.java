// Stand-in for Matisse's com.zhihu.matisse.engine.ImageEngine (library not served). The stand-in
// picker is the system one, which draws its own thumbnails, so no member of the engine is called.
package com.zhihu.matisse.engine;

/**
 * Loads the thumbnails of the picker's grid.
 */
public interface ImageEngine {
}
