package com.fw.basemodules;

/**
 * Stand-in for the base modules' config constants.
 */
public class BaseConfig {

    public static class HTTP_CUSTOM_HEADER {
        /**
         * The basic header set: no custom headers.
         */
        public static final int BASE_IF = 0;
    }
}
