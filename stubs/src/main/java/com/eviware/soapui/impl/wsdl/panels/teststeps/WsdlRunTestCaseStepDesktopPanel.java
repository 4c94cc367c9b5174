// Stand-in for the SoapUI host core: the desktop panel of the Run TestCase step, a table of the properties it passes on.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.BorderLayout;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class WsdlRunTestCaseStepDesktopPanel extends ModelItemDesktopPanel<WsdlRunTestCaseTestStep>
{
	private final PropertyHolderTable propertiesTable;

	public WsdlRunTestCaseStepDesktopPanel( WsdlRunTestCaseTestStep modelItem )
	{
		super( modelItem );
		setLayout( new BorderLayout() );
		propertiesTable = createPropertiesTable();
		add( propertiesTable, BorderLayout.CENTER );
	}

	protected PropertyHolderTable createPropertiesTable()
	{
		return new PropertyHolderTable( getModelItem() );
	}

	@Override
	protected boolean release()
	{
		propertiesTable.release();
		return super.release();
	}
}
