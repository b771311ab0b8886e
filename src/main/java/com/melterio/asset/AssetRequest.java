/*
 * Holds the asset path exactly as given; it is neither checked nor normalised.
 */
package com.melterio.asset;

/**
 * An asset path relative to the application's asset folder.
 */
public class AssetRequest {

    private final String path;

    public AssetRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
