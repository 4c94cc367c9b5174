package com.welvitro.ready.core.event;

/**
 * Posted when the test run history store has changed under the program (e.g. it was upgraded or reopened): holders
 * of its repositories take them anew.
 */
public class TestRunHistoryUpdatedMessage implements ReadyApiMessage
{
}
