package com.melterio.asset.loader;

import com.melterio.asset.Asset;
import com.melterio.asset.AssetException;
import com.melterio.asset.AssetManager;
import com.melterio.asset.AssetRequest;

import java.io.IOException;
import java.io.InputStream;

/**
 * AssetStreamResource is an asset class that represents a file loaded from
 * the application's asset folder.
 */
final class AssetStreamResource extends Asset {

    private final String path;

    /**
     * Not final because getStream hands it out once and then clears it.
     */
    private InputStream stream;


    public AssetStreamResource(AssetManager manager, AssetRequest request,
                               String path, InputStream stream) {

        super(manager, request);

        this.path = path;
        this.stream = stream;
    }

    /**
     * Returns the stream opened on construction the first time, and a newly
     * opened stream afterwards.
     */
    @Override
    public final InputStream getStream() {

        InputStream stream = null;

        // The first call returns the stream opened by the resolver and drops the reference, so the
        // caller owns and must close it. Later calls reopen path each time.
        if (this.stream != null) {
            stream = this.stream;
            this.stream = null;
        } else {
            try {
                stream = manager.getLoaderContext().getResources().getAssets().open(path);
            } catch (IOException ioex) {
                // Here an open failure becomes an unchecked AssetException, while the resolver
                // returns null.
                throw new AssetException("Failed to open "+
                        "asset " + path, ioex);
            }
        }

        return stream;
    }

}
