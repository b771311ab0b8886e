package com.melterio.asset.loader;

import com.melterio.asset.Asset;
import com.melterio.asset.AssetManager;
import com.melterio.asset.AssetRequest;
import com.melterio.asset.AssetResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

/**
 * A PrefixedAssetResolver is a AssetResolver class that opens assets from the
 * application's asset folder, relative to a prefix.
 */
public class PrefixedAssetResolver implements AssetResolver {

    private static final Logger logger = Logger.getLogger(PrefixedAssetResolver.class.getName());

    /**
     * Empty by default, so request paths are used as given; the prefix is joined with no separator
     * added.
     */
    private String prefix = "";

    public PrefixedAssetResolver() {}

    /**
     * Opens the asset at the given path, or returns null if it cannot be opened.
     */
    private static AssetStreamResource openStream(AssetManager manager, AssetRequest request, String path) {

        InputStream stream = null;
        AssetStreamResource resourceData = null;

        try {

            stream = manager.getLoaderContext().getResources().getAssets().open(path);

            if (stream != null) {
                resourceData = new AssetStreamResource(
                        manager, request, path, stream);
            }
        } catch (IOException ioex) {
            // Open failures become null instead of propagating, so callers treat null as not
            // found.
            resourceData = null;
        }

        return (resourceData);
    }

    @Override
    public final Asset open(AssetManager manager, AssetRequest request) {

        // Remove a leading slash and collapse double slashes.
        String filename = prefix + request.getPath();

        // Paths are opened relative to the asset folder, so a leading slash is dropped.
        if (filename.startsWith("/")) {
            filename = filename.substring(1);
        }

        // For example, prefix "ui/" and path "/icons/a.png" give "ui//icons/a.png", which becomes
        // "ui/icons/a.png". Each non-overlapping pair is collapsed once, so "a///b" still yields
        // "a//b".
        filename = filename.replace("//", "/");

        return openStream(
                manager, request, filename);
    }

    @Override
    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

}
