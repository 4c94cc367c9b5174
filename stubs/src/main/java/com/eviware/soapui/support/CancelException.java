// Stand-in for the SoapUI host core: thrown when the user cancels a long job, such as loading a definition.
package com.eviware.soapui.support;

public class CancelException extends SoapUIException
{
}
