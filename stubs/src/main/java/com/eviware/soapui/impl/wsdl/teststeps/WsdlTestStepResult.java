// Stand-in for the SoapUI host core: the result of one run of a WsdlTestStep.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.testsuite.TestStepResult;

public class WsdlTestStepResult implements TestStepResult
{
	private final WsdlTestStep testStep;
	private final List<String> messages = new ArrayList<String>();
	private TestStepStatus status = TestStepStatus.UNKNOWN;
	private Throwable error;
	private long startTime;
	private long timeTaken;
	private long timeStamp;
	private long size;
	private boolean discarded;

	public WsdlTestStepResult( WsdlTestStep testStep )
	{
		this.testStep = testStep;
		timeStamp = System.currentTimeMillis();
	}

	public WsdlTestStep getTestStep()
	{
		return testStep;
	}

	public TestStepStatus getStatus()
	{
		return status;
	}

	public void setStatus( TestStepStatus status )
	{
		this.status = status;
	}

	public void startTimer()
	{
		startTime = System.nanoTime();
		timeStamp = System.currentTimeMillis();
	}

	public void stopTimer()
	{
		timeTaken = ( System.nanoTime() - startTime ) / 1000000;
	}

	public void addMessage( String message )
	{
		messages.add( message );
	}

	public void addMessages( String[] messages )
	{
		for( String message : messages )
			addMessage( message );
	}

	public String[] getMessages()
	{
		return messages.toArray( new String[messages.size()] );
	}

	public Throwable getError()
	{
		return error;
	}

	public void setError( Throwable error )
	{
		this.error = error;
		if( error != null )
			addMessage( error.toString() );
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public void setTimeTaken( long timeTaken )
	{
		this.timeTaken = timeTaken;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize( long size )
	{
		this.size = size;
	}

	public void writeTo( PrintWriter writer )
	{
		writer.println( "Status: " + status );
		writer.println( "Time Taken: " + timeTaken );
		for( String message : messages )
			writer.println( "-> " + message );
		if( error != null )
			error.printStackTrace( writer );
	}

	public void discard()
	{
		discarded = true;
	}

	public boolean isDiscarded()
	{
		return discarded;
	}
}
