package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Environment helpers for reports and for cloning environments.
 */
public class EnvironmentUtils
{
	/**
	 * The name of the environment that the item's project runs against.
	 */
	public static String getActiveEnvironmentName( ModelItem modelItem )
	{
		Project project = ModelSupport.getModelItemProject( modelItem );
		if( project instanceof WsdlProjectPro )
			return ( ( WsdlProjectPro )project ).getActiveEnvironmentName();

		return DefaultEnvironment.getInstance().getName();
	}

	/**
	 * Tells the parts that keep data per environment that an environment was cloned, so they copy theirs.
	 */
	public static void raiseCloneEnvironmentNotification( Project project, String sourceEnvironmentId,
			String clonedEnvironmentId )
	{
		ReadyApiCoreModule.getEventBus().post(
				new EnvironmentClonedMessage( project, sourceEnvironmentId, clonedEnvironmentId ) );
	}

	public static class EnvironmentClonedMessage implements ReadyApiMessage
	{
		private final Project project;
		private final String sourceEnvironmentId;
		private final String clonedEnvironmentId;

		public EnvironmentClonedMessage( Project project, String sourceEnvironmentId, String clonedEnvironmentId )
		{
			this.project = project;
			this.sourceEnvironmentId = sourceEnvironmentId;
			this.clonedEnvironmentId = clonedEnvironmentId;
		}

		public Project getProject()
		{
			return project;
		}

		public String getSourceEnvironmentId()
		{
			return sourceEnvironmentId;
		}

		public String getClonedEnvironmentId()
		{
			return clonedEnvironmentId;
		}
	}
}
