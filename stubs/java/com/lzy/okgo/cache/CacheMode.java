// Stand-in for OkGo 3.x CacheMode: only the mode this app sets.
package com.lzy.okgo.cache;

/**
 * How responses are cached. The app only ever turns caching off.
 */
public enum CacheMode {
    /** Every request goes to the network; nothing is stored. */
    NO_CACHE
}
