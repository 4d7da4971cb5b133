package com.pelviria.proxy;

/** The caching proxy's settings, as the app fills them in before it builds the proxy. */
public class q {
    /** The port it listens on at 127.0.0.1; 0 takes any free one. */
    public int a;
    /** The player selector's mode when the proxy was built. */
    public boolean b;
    /** Built by initCacheStrict: every source goes through the cache. */
    public boolean c;
    public boolean d;
    /** The box is the SDM model that plays through VLC. */
    public boolean e;
    /** The cache is strict (the lenient cache mode is off). */
    public boolean f;
    /**
     * Requests for at most this many bytes from the end of a source that the cache has not
     * reached yet are read straight from the source; 0 turns it off.
     */
    public long directReadLimit;
}
