/*
 * Stand-in for Glide's DiskCacheStrategy (com.bumptech.glide.load.engine; served only as an AAR,
 * see the README): the strategies the app names. The stand-in caches nothing, so they all load
 * afresh.
 */
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {

    public static final DiskCacheStrategy NONE = new DiskCacheStrategy();
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy();
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
