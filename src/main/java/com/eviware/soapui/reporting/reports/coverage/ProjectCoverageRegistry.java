/*
 * Keeps at most one ProjectCoverage per project name in a static map shared by the whole program,
 * so the coverage sub-reports can find coverage from the project alone. Registering under a name
 * that is already present replaces the earlier entry.
 */
package com.eviware.soapui.reporting.reports.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;

import java.util.HashMap;
import java.util.Map;

public class ProjectCoverageRegistry {
	
	/**
	 * Keys are the model item's name at registration time, so renaming a project afterwards leaves
	 * its coverage under the old name.
	 */
	private static Map<String, ProjectCoverage> projectCoverages = new HashMap<String, ProjectCoverage>();
	
	public static void registerProjectCoverage (ProjectCoverage projectCoverage) {
		if (projectCoverages.containsKey(projectCoverage.getModelItem().getName())) {
			projectCoverages.remove(projectCoverage.getModelItem().getName());
		}
		projectCoverages.put(projectCoverage.getModelItem().getName(), projectCoverage);
	}
	
	public static void removeProjectCoverage (ProjectCoverage projectCoverage) {
		projectCoverages.remove(projectCoverage.getModelItem().getName());
	}
	
	public static ProjectCoverage getProjectCoverage(String projectName) {
		// Returns null when nothing is registered under the name, and the sub-reports then build
		// no data source.
		return projectCoverages.get(projectName);
	}

}
