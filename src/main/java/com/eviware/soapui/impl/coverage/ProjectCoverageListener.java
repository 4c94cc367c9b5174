package com.eviware.soapui.impl.coverage;

/**
 * Told when the coverage of a project has changed (messages were added, the coverage was cleared or prepared).
 */
public interface ProjectCoverageListener
{
	void coverageUpdated( ProjectCoverage projectCoverage );
}
