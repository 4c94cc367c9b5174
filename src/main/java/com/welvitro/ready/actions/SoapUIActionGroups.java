/*
 * String keys for the action groups of recent and archived test runs.
 */
package com.welvitro.ready.actions;

public class SoapUIActionGroups
{

	public static final String RECENT_TEST_RUNS_ACTIONS = "RecentTestRunActionGroup";
	public static final String ARCHIVED_TEST_RUNS_ACTIONS = "ArchivedTestRunActionGroup";
}
