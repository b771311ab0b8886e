/*
 * Turns one opened asset into the object that AssetManagerImpl.loadAsset hands back.
 */
package com.melterio.asset;

/**
 * Builds the object an opened asset stands for.
 */
public interface AssetFactory {

    Object create(Asset asset);
}
