package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class IntegerProperties extends AdditionalProperties
{
	private long min;
	private long max;
	private long step;
	private boolean sequent;

	public long getMin()
	{
		return min;
	}

	public void setMin( long min )
	{
		isUpdated = true;
		this.min = min;
	}

	public long getMax()
	{
		return max;
	}

	public void setMax( long max )
	{
		isUpdated = true;
		this.max = max;
	}

	public long getStep()
	{
		return step;
	}

	public void setStep( long step )
	{
		isUpdated = true;
		this.step = step;
	}

	public boolean isSequent()
	{
		return sequent;
	}

	public void setSequent( boolean sequent )
	{
		isUpdated = true;
		this.sequent = sequent;
	}
}
