// Stand-in for the ServiceV virt UI: the dialog that edits a parameter dispatch rule.
package com.welvitro.servicev.view.virt.dispatch;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherRule;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherRule.Condition;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherRule.ParameterType;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRule;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.support.UISupport;

/**
 * Edits the name, the response and the conditions of a rule, one condition a line: "QUERY name=value",
 * "HEADER name=value" or "PATH name=value". Deleting the rule (or canceling a new one) removes it from the engine and
 * fires "ruleDeleted" with the rule's former position as old value.
 */
public class ParameterDispatchRulesCreatorPopupView extends JDialog
{
	public ParameterDispatchRulesCreatorPopupView( final ParameterRuleEngine ruleEngine, ParameterRule rule,
			final boolean newRule, List<String> responseNames )
	{
		super( UISupport.getMainFrame(), "Parameter Dispatch Rule", true );
		final ParameterDispatcherRule dispatcherRule = ( ParameterDispatcherRule )rule;

		final JTextField nameField = new JTextField( rule.getRuleName() );
		final JComboBox responseBox = new JComboBox( responseNames.toArray() );
		responseBox.setSelectedItem( rule.getReturnResponseName() );
		final JTextArea conditionsArea = new JTextArea( 5, 30 );
		for( Condition condition : dispatcherRule.getConditions() )
			conditionsArea.append( condition.getType() + " " + condition.getName() + "=" + condition.getValue() + "\n" );

		JPanel fields = new JPanel( new GridLayout( 0, 2 ) );
		fields.add( new JLabel( "Name" ) );
		fields.add( nameField );
		fields.add( new JLabel( "Response" ) );
		fields.add( responseBox );

		JButton okButton = new JButton( "OK" );
		okButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				dispatcherRule.setRuleName( nameField.getText() );
				dispatcherRule.setReturnResponseName( ( String )responseBox.getSelectedItem() );
				dispatcherRule.getConditions().clear();
				for( String line : conditionsArea.getText().split( "\n" ) )
				{
					String[] typeAndRest = line.trim().split( "\\s+", 2 );
					if( typeAndRest.length == 2 && typeAndRest[1].contains( "=" ) )
					{
						String[] nameAndValue = typeAndRest[1].split( "=", 2 );
						for( ParameterType type : ParameterType.values() )
							if( type.name().equalsIgnoreCase( typeAndRest[0] ) )
								dispatcherRule.getConditions().add( new Condition( type, nameAndValue[0].trim(), nameAndValue[1].trim() ) );
					}
				}
				dispose();
			}
		} );

		JButton deleteButton = new JButton( newRule ? "Cancel" : "Delete" );
		deleteButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				int position = ruleEngine.getRuleList().indexOf( dispatcherRule );
				ruleEngine.removeRule( dispatcherRule );
				firePropertyChange( "ruleDeleted", Integer.valueOf( position ), null );
				dispose();
			}
		} );

		JPanel buttons = new JPanel();
		buttons.add( okButton );
		buttons.add( deleteButton );

		getContentPane().add( fields, BorderLayout.NORTH );
		getContentPane().add( new JScrollPane( conditionsArea ), BorderLayout.CENTER );
		getContentPane().add( buttons, BorderLayout.SOUTH );
		pack();
		setLocationRelativeTo( getOwner() );
	}
}
