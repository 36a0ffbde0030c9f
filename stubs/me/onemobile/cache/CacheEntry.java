package me.onemobile.cache;

/**
 * Stand-in for the onemobile response cache entry (this stand-in keeps no cache).
 */
public class CacheEntry {
}
