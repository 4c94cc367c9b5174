package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Tells that the test run history database was put back from a copy, so that the views of the history reload.
 */
public class TestHistoryDatabaseRestoredMessage implements ReadyApiMessage
{
}
