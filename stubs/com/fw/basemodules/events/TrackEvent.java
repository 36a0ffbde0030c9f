package com.fw.basemodules.events;

/**
 * Stand-in for the base modules' tracking event (posted on EventBus).
 */
public class TrackEvent {

    public final String name;

    public TrackEvent(String name) {
        this.name = name;
    }
}
