/*
 * Gives each thread its own instance of a chosen class. The instance is built by reflection
 * through the no-argument constructor on that thread's first get(). The name is only stored for
 * its getter.
 */
package com.melterio.asset;

import java.util.logging.Level;

public final class ThreadLocalLocator extends ThreadLocal {

    private final Class type;
    private final String name;

    public ThreadLocalLocator(Class type) {
        this.type = type;
        this.name = null;
    }

    public ThreadLocalLocator(Class type, String name) {
        this.type = type;
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final Class getType() {
        return type;
    }

    @Override
    protected final Object initialValue() {
        Object result = null;

        try {
            // Only InstantiationException and IllegalAccessException are caught. Both are logged
            // and leave result null. ThreadLocal keeps whatever initialValue returns, so after a
            // failure that thread keeps getting null until remove() is called.
            result = type.newInstance();
        } catch (InstantiationException ex) {
            LocatorHandler.logger.log(Level.SEVERE, "Cannot create locator of type {0}, " +
                    "does the class have an empty and publically accessible " +
                    "constructor?", type.getName());
            LocatorHandler.logger.throwing(type.getName(), "<init>", ex);
        } catch (IllegalAccessException ex) {
            LocatorHandler.logger.log(Level.SEVERE, "Cannot create locator of type {0}, " +
                    "does the class have an empty and publically accessible " +
                    "constructor?", type.getName());
            LocatorHandler.logger.throwing(type.getName(), "<init>", ex);
        }

        return result;
    }

}
