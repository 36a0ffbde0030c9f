package com.fw.basemodules.ad.model;

/**
 * Stand-in for the base modules' ad info record (fields the log reporter reads).
 */
public class AdInfo {
    public String placement;
    public String pkg;
    public String callToAction;
    public int slotGroup;
    public int groupNo;
    public int position;
}
