// Stand-in for Matisse's Glide engine (called by its short name a.a): not served for the support library here.
package com.zhihu.matisse.engine.a;

import com.zhihu.matisse.engine.ImageEngine;

public class a implements ImageEngine {
}
