package com.welvitro.ready.ui.panel;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.eviware.soapui.model.ModelItem;

/**
 * A desktop panel that runs its model item (a project or test suite) from its toolbar and shows the run's progress.
 */
public interface RunnableDesktopPanel<T extends ModelItem>
{
	void runModelItem( boolean debug );

	JComponent getToolBar();

	JPanel getProgressPanel();
}
