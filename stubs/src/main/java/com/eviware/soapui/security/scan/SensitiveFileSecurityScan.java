// Stand-in for the SoapUI host core: the security scan that requests sensitive files.
package com.eviware.soapui.security.scan;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.support.AbstractModelItem;

public abstract class SensitiveFileSecurityScan extends AbstractModelItem implements SecurityScan
{
	private List<String> sensitiveFiles = new ArrayList<String>();

	/**
	 * The files the scan requests.
	 */
	public List<String> getSensitiveFiles()
	{
		return sensitiveFiles;
	}

	public void setSensitiveFiles( List<String> sensitiveFiles )
	{
		this.sensitiveFiles = sensitiveFiles;
	}
}
