/*
 * Resolves each request to an opened asset and passes it to the factory; the Activity serves as
 * the loader context.
 */
package com.melterio.asset;

import android.app.Activity;
import android.content.Context;

import com.melterio.asset.loader.DefaultAssetFactory;
import com.melterio.asset.loader.PrefixedAssetResolver;

/**
 * Opens assets from the Activity's asset folder and builds a new object for each load.
 */
public class AssetManagerImpl implements AssetManager {

    private final Activity activity;
    private final AssetResolver resolver;
    private final AssetFactory factory;

    public AssetManagerImpl(Activity activity) {
        this.activity = activity;
        // The prefix is set once here, before any open, and this class never changes it
        // afterwards.
        this.resolver = new PrefixedAssetResolver();
        this.resolver.setPrefix("");
        this.factory = new DefaultAssetFactory();
    }

    @Override
    public Context getLoaderContext() {
        return activity;
    }

    @Override
    public Object loadAsset(String path) {
        return loadAsset(new AssetRequest(path));
    }

    @Override
    public Object loadAsset(AssetRequest request) {
        Asset asset = resolver.open(this, request);
        // A request the resolver cannot open returns null without reaching the factory, so callers
        // must check the result for null.
        if (asset == null) {
            return null;
        }
        return factory.create(asset);
    }
}
