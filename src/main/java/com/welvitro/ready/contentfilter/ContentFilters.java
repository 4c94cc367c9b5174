package com.welvitro.ready.contentfilter;

import java.util.Collection;
import java.util.Objects;

/**
 * Compares message contents through content filters.
 */
public final class ContentFilters {

    private ContentFilters() {
    }

    /**
     * Whether the two contents are equal once each filter has been applied to both, in turn.
     */
    public static boolean stringsEqual(String first, String second, Collection<ContentFilter> filters) {
        return Objects.equals(apply(first, filters), apply(second, filters));
    }

    private static String apply(String content, Collection<ContentFilter> filters) {
        if (content == null) {
            return null;
        }
        for (ContentFilter filter : filters) {
            content = filter.filter(content);
        }
        return content;
    }
}
