/*
 * Deletes the file that stores a REST resource when that resource is removed from a composite
 * project, so no stale resource file is left in the project folder.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.support.InterfaceListenerAdapter;

import java.io.File;

public class CompositeProjectInterfaceListener extends InterfaceListenerAdapter
{
	public void operationRemoved( Operation operation )
	{
		// The instanceof test runs first, so the cast to WsdlProjectPro is reached only for REST
		// resources, and files are touched only for projects stored in composite form.
		if( operation instanceof RestResource
				&& ( ( WsdlProjectPro )operation.getInterface().getProject() ).isComposite() )
		{
			File file = CompositeProjects.getModelItemFile( operation );
			if( file.exists() )
			{
				file.delete();
			}
		}
	}

}
