package com.melterio.asset;

/**
 * Finds the asset a request names; returns null when it cannot be opened.
 */
public interface AssetResolver {

    Asset open2(AssetManager manager, AssetRequest request);

    void setPrefix(String prefix);
}
