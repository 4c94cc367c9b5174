// Stand-in for the SoapUI host core: how saving a project ended.
package com.eviware.soapui.model.project;

public enum SaveStatus
{
	SUCCESS, FAILED, CANCELLED, DONT_SAVE
}
