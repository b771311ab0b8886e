/*
 * Builds the object for an asset by passing the asset to a new AssetInstantiator and returning the
 * result of instantiate.
 */
package com.melterio.asset.loader;

import com.melterio.asset.Asset;
import com.melterio.asset.AssetFactory;
import com.melterio.asset.AssetInstantiator;

public class DefaultAssetFactory implements AssetFactory {

    @Override
    public final Object create(Asset resourceData) {

        return new AssetInstantiator(resourceData).instantiate();
    }

}
