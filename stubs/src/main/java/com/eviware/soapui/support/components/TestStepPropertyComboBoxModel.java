// Stand-in for the SoapUI host core: a combo box model of the property names of a test step.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class TestStepPropertyComboBoxModel extends AbstractListModel implements ComboBoxModel
{
	private WsdlTestStep testStep;
	private Object selectedItem;

	public TestStepPropertyComboBoxModel( WsdlTestStep testStep )
	{
		this.testStep = testStep;
	}

	public void setTestStep( WsdlTestStep testStep )
	{
		this.testStep = testStep;
		selectedItem = null;
		fireContentsChanged( this, -1, -1 );
	}

	@Override
	public int getSize()
	{
		return testStep == null ? 0 : testStep.getPropertyCount();
	}

	@Override
	public Object getElementAt( int index )
	{
		return testStep.getPropertyAt( index ).getName();
	}

	@Override
	public void setSelectedItem( Object item )
	{
		selectedItem = item;
		fireContentsChanged( this, -1, -1 );
	}

	@Override
	public Object getSelectedItem()
	{
		return selectedItem;
	}

	public void release()
	{
	}
}
