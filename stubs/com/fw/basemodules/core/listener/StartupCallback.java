package com.fw.basemodules.core.listener;

/**
 * Stand-in for the base modules' startup callback.
 */
public interface StartupCallback {
    void proceed();
}
