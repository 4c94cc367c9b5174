package com.welvitro.ready.db.model;

/**
 * The kind of model item a stored test run was started on.
 */
public enum TestRunType {
    PROJECT, TEST_SUITE, TEST_CASE, SECURITY_TEST
}
