// Stand-in for the TestComplete integration: a TestComplete project's script units, their routines and its keyword tests.
package com.eviware.soapui.testcomplete.Impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestCompleteProject
{
	private final Map<String, List<String>> routinesByUnit = new LinkedHashMap<String, List<String>>();
	private final List<String> keywordTestNames = new ArrayList<String>();

	public List<String> getUnitNames()
	{
		return new ArrayList<String>( routinesByUnit.keySet() );
	}

	public List<String> getRoutineNames( String unitName )
	{
		List<String> routines = routinesByUnit.get( unitName );
		return routines == null ? new ArrayList<String>() : new ArrayList<String>( routines );
	}

	public List<String> getKeywordTestNames()
	{
		return new ArrayList<String>( keywordTestNames );
	}
}
