package com.welvitro.ready.db;

import org.apache.log4j.Logger;

/**
 * Whether the test run history is kept. It is, unless its store could not be opened.
 */
public final class TestHistory {
    private static final Logger log = Logger.getLogger(TestHistory.class);

    private static volatile boolean disabled;

    private TestHistory() {
    }

    public static boolean isEnabled() {
        return !disabled;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    /**
     * Turns the history off for the rest of the session, e.g. when its store cannot be opened.
     */
    public static void disable(String reason) {
        log.warn("Test run history is disabled: " + reason);
        disabled = true;
    }
}
