/*
 * Collects warning texts for a run, at most one per warning type, for listeners of the owner item.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TestRunWarningMessage extends TestRunMessage {
	public static enum WarningType{
		SLA_ASSERTION,
		TOO_LONG_TIME_TAKEN,
		HTTP_CODE
	}
	
	private final Map<WarningType, String> warnings = new HashMap<WarningType, String>();
	
	public TestRunWarningMessage(ModelItem owner, boolean comparison) {
		super(owner, comparison);
	}

	public TestRunWarningMessage(ModelItem owner) {
		this(owner, false);
	}

	/**
	 * The first text for a type is kept and later ones for that type are dropped. A null text is
	 * also kept, because only the key is checked.
	 */
	public void addWarning(WarningType type, String text ){
		if( !warnings.containsKey( type ) )
			warnings.put( type, text );
	}
	
	public Collection<String> getWarnings(){
		return this.warnings.values();
	}
}
