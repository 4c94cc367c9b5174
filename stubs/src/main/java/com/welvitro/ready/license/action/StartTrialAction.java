// Stand-in for the Ready! API licence service's start-trial action (a trial can't be started here).
package com.welvitro.ready.license.action;

import java.util.List;

import com.welvitro.ready.license.BasicModuleLicenseInfo;

public interface StartTrialAction
{
	class Parameters
	{
		private final List<BasicModuleLicenseInfo> modules;

		public Parameters( List<BasicModuleLicenseInfo> modules )
		{
			this.modules = modules;
		}

		public List<BasicModuleLicenseInfo> getModules()
		{
			return modules;
		}
	}
}
