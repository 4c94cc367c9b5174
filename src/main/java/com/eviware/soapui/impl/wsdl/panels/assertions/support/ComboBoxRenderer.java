/*
 * Renders model items in a combo-box list as labels with the item's icon and a kind prefix, such
 * as "TestSuite [name ]", also used as the tooltip. A null value shows "<Select Source>".
 */
package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxRenderer extends JLabel implements ListCellRenderer
{

	public ComboBoxRenderer()
	{
		// Opaque, so the background colours set below are actually painted.
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		if (value == null)
		{
			setText("<Select Source>");
			setIcon(null);
		}
		else 
		{
			ModelItem modelItem = (ModelItem) value;
			StringBuffer modelBuffer = new StringBuffer();
			if (modelItem instanceof Project)
			{
				modelBuffer.append("Project [");
			}
			else if (modelItem instanceof TestSuite)
			{
				modelBuffer.append("TestSuite [");

			}
			else if (modelItem instanceof TestCase)
			{
				modelBuffer.append("TestCase [");
			}
			else if (modelItem instanceof TestStep)
			{
				TestStep testStep = (TestStep) modelItem;
				// The step index is zero-based, so a step at index 2 is shown as "Step 3 [".
				int index2 = testStep.getTestCase().getIndexOfTestStep(testStep) + 1;
				modelBuffer.append("Step ");
				modelBuffer.append(index2);
				modelBuffer.append(" [");
			}
			// Model items of any other kind get no prefix, just "name ]".
			modelBuffer.append(modelItem.getName());
			modelBuffer.append(" ]");
			this.setToolTipText(modelBuffer.toString());
			setIcon(modelItem.getIcon());
			setText(modelBuffer.toString());
		}

		// The same label is reused for every row, so colours are set on each call.
		if (isSelected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		return this;
	}
}
