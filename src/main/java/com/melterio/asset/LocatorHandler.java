/*
 * Keeps one static logger named after ThreadLocalLocator; the private constructor prevents
 * instances.
 */
package com.melterio.asset;

import java.util.logging.Logger;

/**
 * Holds the logger ThreadLocalLocator reports to.
 */
final class LocatorHandler {

    static final Logger logger = Logger.getLogger(ThreadLocalLocator.class.getName());

    private LocatorHandler() {
    }
}
