/*
 * Keeps the repeat settings for value providers: a positive iteration count is stored plus one and
 * read back minus one, zero stays zero, negatives throw, and every set resets counter to 0;
 * setting 3 stores 4 and reads back 3.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public abstract class DataGeneratorProviderConfig {

	public int getIterationCount() {
		if( repetition == 0 ) return 0;
		return repetition - 1;
	}

	public void setIterationCount(int _repeatCount) {
		if( _repeatCount < 0 ) throw new IllegalArgumentException("The repeation counter can't be less than 0.");
		if( _repeatCount == 0 ) {
			repetition = 0;
			counter = 0;
			return;
		}
		repetition = _repeatCount + 1;
		counter = 0;
	}

	public boolean getRepeatValues() {
		return repeatValues;
	}

	public void setRepeatValues(boolean _repeatValues) {
		repeatValues = _repeatValues;
	}
	
	protected int repetition;
	protected int counter;
	protected boolean repeatValues;

}
