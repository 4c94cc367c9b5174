package com.eviware.soapui.model.util;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;

/**
 * Makes the panel builder of one kind of model item; the Ready! API panel builder registry collects these.
 */
public interface PanelBuilderFactory
{
	public Class<? extends ModelItem> getTargetModelItem();

	public PanelBuilder<? extends ModelItem> createPanelBuilder();
}
