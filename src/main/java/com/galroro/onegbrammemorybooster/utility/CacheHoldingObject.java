/*
 * Serializable holder for a single float cache size that is set once in the constructor and read
 * through its getter.
 */
package com.galroro.onegbrammemorybooster.utility;

import java.io.Serializable;

public class CacheHoldingObject implements Serializable {
    private float cacheSize;

    public CacheHoldingObject(float input) {
        cacheSize = input;
    }

    public float getCacheSize() {
        return cacheSize;
    }
}
