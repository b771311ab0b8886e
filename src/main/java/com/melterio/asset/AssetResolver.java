/*
 * Opens requested assets on behalf of a manager; setPrefix configures the resolver ahead of those
 * opens.
 */
package com.melterio.asset;

/**
 * Finds the asset a request names; returns null when it cannot be opened.
 */
public interface AssetResolver {

    Asset open(AssetManager manager, AssetRequest request);

    void setPrefix(String prefix);
}
