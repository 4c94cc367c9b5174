// Stand-in for the SoapUI host core: a recorded message exchange shown as a model item (e.g. in the HTTP monitor).
package com.eviware.soapui.impl.wsdl.support;

import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;

public class MessageExchangeModelItem extends AbstractModelItem
{
	private final String title;
	private final MessageExchange messageExchange;

	public MessageExchangeModelItem( String title, MessageExchange messageExchange )
	{
		this.title = title;
		this.messageExchange = messageExchange;
	}

	public MessageExchange getMessageExchange()
	{
		return messageExchange;
	}

	public String getName()
	{
		return title;
	}

	public String getId()
	{
		return String.valueOf( System.identityHashCode( this ) );
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public String getDescription()
	{
		return title;
	}

	public Settings getSettings()
	{
		return messageExchange.getModelItem() == null ? null : messageExchange.getModelItem().getSettings();
	}

	public List<? extends ModelItem> getChildren()
	{
		return Collections.emptyList();
	}

	public ModelItem getParent()
	{
		return messageExchange.getModelItem();
	}
}
