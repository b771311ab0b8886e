/*
 * Reads one opened asset into an object whose kind is chosen by the request path's suffix, and
 * closes the stream on every way out.
 */
package com.melterio.asset;

import android.graphics.BitmapFactory;

import com.melterio.material.MaterialDef;
import com.melterio.scene.parse.TreeParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds an object from an asset by its file type: a .png gives a Bitmap, a .j3md a MaterialDef,
 * and any other file (shader sources) its text.
 */
public class AssetInstantiator {

    private final Asset asset;

    public AssetInstantiator(Asset asset) {
        this.asset = asset;
    }

    public Object instantiate() {
        String path = asset.getRequest().getPath();
        // The stream is taken before the try, so a failure to open propagates unchanged and there
        // is nothing to close.
        InputStream in = asset.getStream();
        try {
            // The suffix tests are case-sensitive, so a .PNG path falls through to the text
            // branch; decodeStream returns null for data it cannot decode.
            if (path.endsWith(".png")) {
                return BitmapFactory.decodeStream(in);
            }
            if (path.endsWith(".j3md")) {
                return MaterialDef.read(TreeParser.parse(in));
            }
            // Chunks are kept as raw bytes and decoded as UTF-8 once at the end, so a multibyte
            // character split across two 4096-byte reads still decodes whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new AssetException("Failed to read asset " + path, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // the content is already read
            }
        }
    }
}
