/*
 * Loads assets by plain path or by request, and gives loaders the Android Context they read
 * through.
 */
package com.melterio.asset;

import android.content.Context;

/**
 * Loads assets by path. A missing asset gives null.
 */
public interface AssetManager {

    Context getLoaderContext();

    Object loadAsset(String path);

    Object loadAsset(AssetRequest request);
}
