/*
 * Wraps an asset read from a URL. The static open call connects once and keeps that first stream.
 * getStream hands the stream out once, then opens a fresh connection for each later call. Caching
 * is turned off on every connection.
 */
package com.melterio.asset.loader;

import com.melterio.asset.Asset;
import com.melterio.asset.AssetException;
import com.melterio.asset.AssetManager;
import com.melterio.asset.AssetRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class UrlAssetResource extends Asset {

    private URL url;

    private InputStream stream;

    private UrlAssetResource(AssetManager manager, AssetRequest request,
                             URL url, InputStream stream) {
        super(manager, request);

        this.url = url;
        this.stream = stream;
    }

    /**
     * Opens the URL without caches; returns null if no stream is available.
     */
    public static UrlAssetResource open(AssetManager manager,
                                        AssetRequest request, URL url) throws

            IOException {

        UrlAssetResource ads = null;

        URLConnection conn = url.openConnection();
        // With caches off, each read goes to the URL rather than to a locally cached copy.
        conn.setUseCaches(false);

        InputStream stream = conn.getInputStream();

        // A null stream makes open return null instead of an asset that has no stream.
        if (stream != null) {
            ads = new UrlAssetResource(manager, request, url, stream);
        }

        return (ads);
    }

    @Override
    public final InputStream getStream() {

        InputStream in = null;

        if (stream != null) {
            in = stream;
            // Clearing the field means the first stream goes to only one caller. Each later call
            // gets its own new stream, which that caller owns.
            stream = null;
        } else {
            try {
                URLConnection conn = url.openConnection();
                conn.setUseCaches(false);

                in = conn.getInputStream();
            } catch (IOException ioex) {
                // Failures here are rethrown unchecked as AssetException, unlike open, which lets
                // IOException through to its caller.
                throw new AssetException("Failed to read URL " + url, ioex);
            }
        }

        return in;

    }
}
