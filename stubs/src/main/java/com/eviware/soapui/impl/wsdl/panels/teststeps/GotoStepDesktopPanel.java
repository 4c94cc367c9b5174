// Stand-in for the SoapUI host core: the desktop panel of the Conditional Goto step (conditions, their expression and target).
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

import com.eviware.soapui.impl.wsdl.panels.support.TestRunComponentEnabler;
import com.eviware.soapui.impl.wsdl.teststeps.GotoCondition;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class GotoStepDesktopPanel extends ModelItemDesktopPanel<WsdlGotoTestStep>
{
	private final TestRunComponentEnabler componentEnabler;
	private final DefaultListModel<String> conditionNames = new DefaultListModel<String>();
	private final JList<String> conditionList = new JList<String>( conditionNames );
	private JTextArea expressionArea;
	private JComboBox<String> targetCombo;
	private GotoCondition currentCondition;

	public GotoStepDesktopPanel( WsdlGotoTestStep modelItem )
	{
		super( modelItem );
		componentEnabler = new TestRunComponentEnabler( modelItem.getTestCase() );
		buildUI();
	}

	private void buildUI()
	{
		setLayout( new BorderLayout() );
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.addFixed( UISupport.createToolbarButton( new AbstractAction( "Add Condition" )
		{
			public void actionPerformed( ActionEvent e )
			{
				String name = UISupport.prompt( "Name of the new condition", "Add Condition", "Condition "
						+ ( getModelItem().getConditionCount() + 1 ) );
				if( name != null )
				{
					getModelItem().addCondition( name );
					conditionNames.addElement( name );
					conditionList.setSelectedIndex( conditionNames.size() - 1 );
				}
			}
		} ) );
		add( toolbar, BorderLayout.NORTH );

		for( int i = 0; i < getModelItem().getConditionCount(); i++ )
			conditionNames.addElement( getModelItem().getConditionAt( i ).getName() );

		expressionArea = new JUndoableTextArea();
		expressionArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( currentCondition != null )
					currentCondition.setExpression( expressionArea.getText() );
			}
		} );

		targetCombo = new JComboBox<String>();
		for( TestStep step : getModelItem().getTestCase().getTestStepList() )
			if( step != getModelItem() )
				targetCombo.addItem( step.getName() );
		targetCombo.setSelectedItem( null );
		targetCombo.addActionListener( e -> {
			if( currentCondition != null )
				currentCondition.setTargetStep( ( String )targetCombo.getSelectedItem() );
		} );

		JPanel conditionPanel = new JPanel( new BorderLayout() );
		conditionPanel.add( buildTargetToolbar(), BorderLayout.NORTH );
		conditionPanel.add( new JScrollPane( expressionArea ), BorderLayout.CENTER );

		conditionList.addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				int ix = conditionList.getSelectedIndex();
				currentCondition = null;
				expressionArea.setText( ix == -1 ? "" : getModelItem().getConditionAt( ix ).getExpression() );
				targetCombo.setSelectedItem( ix == -1 ? null : getModelItem().getConditionAt( ix ).getTargetStep() );
				currentCondition = ix == -1 ? null : getModelItem().getConditionAt( ix );
				enableEditComponents( currentCondition != null );
			}
		} );

		add( new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, new JScrollPane( conditionList ), conditionPanel ),
				BorderLayout.CENTER );
		componentEnabler.add( expressionArea );
		componentEnabler.add( targetCombo );
		enableEditComponents( false );
	}

	/**
	 * The tool bar above the expression, with the target step of the condition.
	 */
	protected JXToolBar buildTargetToolbar()
	{
		JXToolBar toolbar = UISupport.createSmallToolbar();
		toolbar.addFixed( targetCombo );
		return toolbar;
	}

	protected void enableEditComponents( boolean enabled )
	{
		expressionArea.setEnabled( enabled );
		targetCombo.setEnabled( enabled );
	}

	public TestRunComponentEnabler getComponentEnabler()
	{
		return componentEnabler;
	}

	public GotoCondition getCurrentCondition()
	{
		return currentCondition;
	}

	public JTextArea getExpressionArea()
	{
		return expressionArea;
	}

	@Override
	protected boolean release()
	{
		componentEnabler.release();
		return super.release();
	}
}
