package com.fw.basemodules.ad.source;

/**
 * Stand-in for the base modules' ad source. No source ever exists here, as no ad is ever filled.
 */
public interface AdSource {
    void release();
}
