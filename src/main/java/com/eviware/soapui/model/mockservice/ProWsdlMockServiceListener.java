package com.eviware.soapui.model.mockservice;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.support.ModelSupport;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Keeps the folder of a composite project in step with a virt: the file of a removed virt operation is deleted.
 */
public class ProWsdlMockServiceListener implements MockServiceListener
{
	private static Logger log = Logger.getLogger( ProWsdlMockServiceListener.class );

	public void mockOperationAdded( MockOperation operation )
	{
	}

	public void mockOperationRemoved( MockOperation operation )
	{
		Object project = ModelSupport.getModelItemProject( operation.getMockService() );
		if( project instanceof WsdlProjectPro && ( ( WsdlProjectPro )project ).isComposite() )
		{
			File file = CompositeProjects.getModelItemFile( operation );
			if( file.exists() && !file.delete() )
			{
				log.warn( "Could not delete VirtOperation file " + file.getAbsolutePath() );
			}
		}
	}

	public void mockResponseAdded( MockResponse response )
	{
	}

	public void mockResponseRemoved( MockResponse response )
	{
	}
}
