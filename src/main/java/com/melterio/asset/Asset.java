/*
 * Pairs an asset request with the manager that opened it; subclasses supply the byte stream, which
 * AssetInstantiator reads once and then closes.
 */
package com.melterio.asset;

import java.io.InputStream;

/**
 * One opened asset: the request it answers and a way to read its bytes.
 */
public abstract class Asset {

    protected final AssetManager manager;
    protected final AssetRequest request;

    protected Asset(AssetManager manager, AssetRequest request) {
        this.manager = manager;
        this.request = request;
    }

    public AssetRequest getRequest() {
        return request;
    }

    public abstract InputStream getStream();
}
