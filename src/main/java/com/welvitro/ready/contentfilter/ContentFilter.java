package com.welvitro.ready.contentfilter;

/**
 * Takes out of a message content what may differ between runs without mattering (e.g. timestamps or generated ids),
 * before two contents are compared.
 */
public interface ContentFilter {

    String filter(String content);
}
