// Stand-in for the SoapUI host core: the navigator node of a property; its model item is what is dragged for a property.
package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.model.testsuite.TestProperty;

public class PropertyTreeNode
{
	/**
	 * A property (or a node of its XML value, through an XPath) as a dragged item
	 */
	public static class PropertyModelItem
	{
		private final TestProperty property;
		private final boolean readOnly;
		private String xpath;

		public PropertyModelItem( TestProperty property, boolean readOnly )
		{
			this.property = property;
			this.readOnly = readOnly;
		}

		public TestProperty getProperty()
		{
			return property;
		}

		public boolean isReadOnly()
		{
			return readOnly;
		}

		public String getXPath()
		{
			return xpath;
		}

		public void setXPath( String xpath )
		{
			this.xpath = xpath;
		}
	}
}
