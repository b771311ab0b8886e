/*
 * Wraps a failed asset read with a message naming the path and keeps the underlying IOException as
 * its cause.
 */
package com.melterio.asset;

/**
 * Unchecked, so Asset.getStream can throw it without a throws clause.
 */
public class AssetException extends RuntimeException {

    public AssetException(String message, Throwable cause) {
        super(message, cause);
    }
}
