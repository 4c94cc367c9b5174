// Stand-in for the SoapUI plugins API: flags telling load and save that a version-control update, share or commit runs.
package com.eviware.soapui.plugins.vcs;

public class VcsLoadSaveSupport
{
	private static volatile boolean updateProjectInProgress;
	private static volatile boolean shareProjectInProgress;
	private static volatile boolean commitInProgress;

	public static boolean isUpdateProjectInProgress()
	{
		return updateProjectInProgress;
	}

	public static boolean isShareProjectInProgress()
	{
		return shareProjectInProgress;
	}

	public static boolean isCommitInProgress()
	{
		return commitInProgress;
	}

	public static void startCommit()
	{
		commitInProgress = true;
	}

	public static void stopCommit()
	{
		commitInProgress = false;
	}

	public static void startUpdateProject()
	{
		updateProjectInProgress = true;
	}

	public static void stopUpdateProject()
	{
		updateProjectInProgress = false;
	}

	public static void startShareProject()
	{
		shareProjectInProgress = true;
	}

	public static void stopShareProject()
	{
		shareProjectInProgress = false;
	}
}
