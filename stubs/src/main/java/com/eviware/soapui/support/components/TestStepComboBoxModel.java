// Stand-in for the SoapUI host core: a combo box model of the names of the steps of a test case.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class TestStepComboBoxModel extends AbstractListModel implements ComboBoxModel
{
	private final WsdlTestCase testCase;
	private Object selectedItem;

	public TestStepComboBoxModel( WsdlTestCase testCase )
	{
		this.testCase = testCase;
	}

	@Override
	public int getSize()
	{
		return testCase.getTestStepCount();
	}

	@Override
	public Object getElementAt( int index )
	{
		return testCase.getTestStepAt( index ).getName();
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
