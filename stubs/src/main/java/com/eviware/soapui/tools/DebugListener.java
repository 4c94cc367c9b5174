// Stand-in for the SoapUI host core: told how a debug session of a Groovy script goes.
package com.eviware.soapui.tools;

import java.util.List;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.sun.jdi.StackFrame;

public interface DebugListener
{
	public void debugStarted();

	public void stoppedAtBreakpoint( List<StackFrame> stackFrames );

	public void stepMade( List<StackFrame> stackFrames );

	public void debugStopped( WsdlTestStepResult result );
}
