// Stand-in for Matisse's image engine type: not served for the support library here; the gallery app draws its own thumbnails.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
