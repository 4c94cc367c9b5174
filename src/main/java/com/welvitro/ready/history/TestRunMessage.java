/*
 * Base for run-related event messages. Each message holds either an owner item or a fallback id
 * string, plus a comparison flag, and listeners call isAdressedTo to check whether a message
 * concerns their item.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.event.ReadyApiMessage;

public abstract class TestRunMessage implements ReadyApiMessage {
	private ModelItem owner;
	/**
	 * Set only by the string constructors, so that a message can be addressed by id when there is
	 * no owner item.
	 */
	private String fallbackId;
	private boolean comparison;

	protected TestRunMessage( ModelItem owner, boolean comparison ) {
		this.owner = owner;
		this.comparison = comparison;
	}
	
	protected TestRunMessage( String fallbackId, boolean comparison ) {
		this.fallbackId = fallbackId;
		this.comparison = comparison;
	}
	
	protected TestRunMessage( ModelItem owner ) {
		this(owner, false);
	}
	
	protected TestRunMessage( String fallbackId ) {
		this(fallbackId, false);
	}
	
	public boolean isAdressedTo(ModelItem modelItem) {
		return matchesId(modelItem.getId());
	}
	
	public boolean isAdressedTo(String modelItemId) {
		return matchesId(modelItemId);
	}
	
	/**
	 * The owner takes priority over the fallback id. A null id argument throws, and when both are
	 * unset nothing matches.
	 */
	private boolean matchesId(String modelItemId) {
		if( this.owner != null ) 
			return modelItemId.equals( owner.getId() );
		else
			return modelItemId.equals( fallbackId );
	}
	
	public boolean isComparison() {
		return comparison;
	}
	
	public ModelItem getOwner() {
		return owner;
	}
}
