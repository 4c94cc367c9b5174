/*
 * Plain update notice carrying only its addressee, an owner item or a fallback id.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;

public class TestRunUpdateMessage extends TestRunMessage  {
	public TestRunUpdateMessage( ModelItem owner ) {
		super( owner );
	}
	
	public TestRunUpdateMessage( String fallbackId ) {
		super( fallbackId );
	}

}
