/*
 * Chooses a REST mock response by testing the incoming HTTP request against an ordered list of
 * parameter rules held by a ParameterRuleEngine, and offers a Swing editor to add, edit, delete
 * and reorder those rules. selectMockResponse returns the response named by the first matching
 * rule, or the operation's default response when no rule matches or the licence check fails. The
 * editor is a card panel that shows the rule list when the licence check passes and a trial link
 * otherwise. The list panel, its model and its JList are built lazily and cached until
 * releaseEditorComponent. Rule editing goes through ParameterDispatchRulesCreatorPopupView, whose
 * "ruleDeleted" events come back through propertyChange to update the list.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.support.AbstractMockRequest;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.util.ModelItemNames;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.license.BasicModuleLicenseInfo;
import com.welvitro.ready.license.action.StartTrialAction;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ui.style.links.ActivateTrialLink;
import com.welvitro.servicev.view.virt.dispatch.ParameterDispatchRulesCreatorPopupView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class RestParameterDispatcher extends AbstractMockOperationDispatcher<RestMockRequest, RestMockResponse>
		implements ProMockOperationDispatcher, PropertyChangeListener
{
	/**
	 * Base name from which AddAction derives the name of each new rule.
	 */
	private static final String defaultRuleName = "Rule";
	private ParameterRuleEngine ruleEngine;
	private RuleListModel ruleModel;
	private JList ruleList;
	private JButton deleteButton;
	private JButton editButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	/**
	 * Created from the operation cast to RestMockAction and handed to the operation to obtain the
	 * rule engine.
	 */
	private ParameterDispatcherContext dispatcherContext;
	/**
	 * Card names that getEditorComponent uses to switch between the rule list and the trial
	 * prompt.
	 */
	private static final String LICENSED_CARD = "VIEW_LICENSED";
	private static final String UNLICENSED_CARD = "VIEW_UNLICENSED";

	/**
	 * The operation must be a RestMockAction, because the cast below fails for any other type;
	 * Factory passes its argument through unchecked.
	 */
	protected RestParameterDispatcher( MockOperation mockOperation )
	{
		super( mockOperation );
		dispatcherContext = new RestParameterDispatcherContext( ( RestMockAction )mockOperation );
		this.ruleEngine = mockOperation.getParameterRuleEngine( dispatcherContext );

		// Paired with the removal in release, which must use the same property name or the
		// listener stays attached.
		mockOperation.addPropertyChangeListener( RestMockAction.RESOURCE_PATH_PROPERTY, this );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// Only "ruleDeleted" events whose old value is an Integer are handled; that Integer is the
		// list position of the removed rule, reported to the model before the full refresh.
		if( evt.getPropertyName().equals( "ruleDeleted" ) && evt.getOldValue() instanceof Integer )
		{
			int position = ( Integer )evt.getOldValue();
			if( ruleModel != null )
			{
				ruleModel.fireRemoved( position );
			}
			refreshRules();
		}
	}

	@Override
	public void release( )
	{
		getMockOperation().removePropertyChangeListener( RestMockAction.RESOURCE_PATH_PROPERTY, this );
		super.release();
	}

	@Override
	public void releaseEditorComponent( )
	{
		// Clearing the cache makes the next buildRulesListComponent create a fresh panel, model
		// and list.
		rulesPanel = null;
		super.releaseEditorComponent();
	}

	/**
	 * The list model reads rules through this method and getRuleCount instead of keeping its own
	 * copy, so rows follow the engine's current order.
	 */
	private Object getRuleAt( int index )
	{
		return ruleEngine.getRuleList().get( index );
	}

	private int getRuleCount( )
	{
		return ruleEngine.getRuleList().size();
	}

	protected JComponent buildRulesListComponent( )
	{
		// Returning the cached panel means ruleModel and ruleList are created once per editor;
		// other methods null-check them because rules can change before any editor is built.
		if( rulesPanel != null )
		{
			return rulesPanel;
		}

		rulesPanel = new JPanel( new BorderLayout() );

		rulesPanel.add( buildToolbar(), BorderLayout.NORTH );

		ruleModel = new RuleListModel();
		ruleList = new JList( ruleModel );

		ruleList.setCellRenderer( new RuleItemListCellRenderer() );
		ruleList.addListSelectionListener( new ListSelectionListener()
		{

			@Override
			public void valueChanged( ListSelectionEvent e )
			{
				updateButtonStates();
			}
		} );

		ruleList.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				// A double left-click opens the edit dialog for the rule under the selection.
				if( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 )
				{
					editRule( ( ParameterRule )ruleList.getSelectedValue() );
				}
			}
		} );

		rulesPanel.add( new JScrollPane( ruleList ), BorderLayout.CENTER );

		return rulesPanel;
	}

	private void refreshRules( )
	{
		if( ruleModel != null )
		{
			ruleModel.refresh();
		}

		if( ruleList != null )
		{
			ruleList.invalidate();
			ruleList.repaint();
		}
	}

	private void updateButtonStates( )
	{
		// Example: with three rules and index 2 selected, up is enabled (2 > 0) and down is
		// disabled (2 < 2 is false); with no selection the rule is null and all four stay
		// disabled.
		ParameterDispatcherRule rule = ( ParameterDispatcherRule )ruleList.getSelectedValue();
		int ix = ruleList.getSelectedIndex();
		deleteButton.setEnabled( rule != null );
		editButton.setEnabled( rule != null );
		moveUpButton.setEnabled( rule != null && ix > 0 );
		moveDownButton.setEnabled( rule != null && ix < ( ruleList.getModel().getSize() - 1 ) );
	}

	private JXToolBar buildToolbar( )
	{
		JXToolBar toolbar = UISupport.createSmallToolbar();
		toolbar.addFixed( UISupport.createToolbarButton( new AddAction() ) );

		// Every button except Add starts disabled until updateButtonStates reacts to a selection.
		deleteButton = UISupport.createToolbarButton( new DeleteAction() );
		deleteButton.setEnabled( false );
		toolbar.addFixed( deleteButton );

		editButton = UISupport.createToolbarButton( new EditAction() );
		editButton.setEnabled( false );
		toolbar.addFixed( editButton );

		moveUpButton = UISupport.createToolbarButton( new MoveUp() );
		moveUpButton.setEnabled( false );
		toolbar.addFixed( moveUpButton );

		moveDownButton = UISupport.createToolbarButton( new MoveDown() );
		moveDownButton.setEnabled( false );
		toolbar.addFixed( moveDownButton );

		return toolbar;
	}

	@Override
	public JComponent getEditorComponent( )
	{
		// Callers must use the overload taking a StartTrialAction, which builds the
		// licence-dependent card panel.
		throw new UnsupportedOperationException( "getEditorComponent(StartTrialAction) should be used instead" );
	}

	private JPanel rulesPanel;
	private CardLayout cardLayout;

	private JPanel cardPanel;

	@Override
	public JComponent getEditorComponent( StartTrialAction startTrialAction )
	{

		// A new card panel is built on each call while the rules panel inside it is reused; the
		// visible card is picked once here from the licence check.
		cardLayout = new CardLayout();
		cardPanel = new JPanel( cardLayout );

		cardPanel.add( buildRulesListComponent(), LICENSED_CARD );
		cardPanel.add( buildUnlicensedPanel( startTrialAction ), UNLICENSED_CARD );

		String cardName = LicenseCheckUtils.userHasAccessToServiceV() ? LICENSED_CARD : UNLICENSED_CARD;

		cardLayout.show( cardPanel, cardName );

		return cardPanel;
	}

	private JComponent buildUnlicensedPanel( StartTrialAction startTrialAction )
	{
		// The column constraint "[]0[]" puts the link and the label side by side with no gap, so
		// they read as one sentence.
		JPanel mainPanel = new JPanel( new MigLayout( "", "[]0[]" ) );

		// The trial parameters list a single licensed module, the one the link starts a trial for.
		StartTrialAction.Parameters startTrialParameters = new StartTrialAction.Parameters( Collections.singletonList( new BasicModuleLicenseInfo( LicensedModule.ServiceV ) ) );
		ActivateTrialLink activateTrialLink = new ActivateTrialLink( ( AbstractSoapUIAction )startTrialAction, SoapUI.getWorkspace(), startTrialParameters );
		mainPanel.add( activateTrialLink );

		mainPanel.add( new JLabel( " to access Parameter Dispatching" ) );

		JPanel centered = new JPanel( new MigLayout( "fillx" ) );
		centered.add( mainPanel, "center" );
		return centered;
	}

	@Override
	public GenericMockResponse selectMockResponse( GenericMockRequest abstractHttpRequest, MockResult result ) throws DispatchException
	{
		// Rules are evaluated against the HttpServletRequest that only an AbstractMockRequest
		// exposes, so other request types are rejected.
		if( !( abstractHttpRequest instanceof AbstractMockRequest ) )
			throw new DispatchException( "Parameter dispatcher not supported." );

		HttpServletRequest httpServletRequest = ( ( AbstractMockRequest )abstractHttpRequest ).getHttpRequest();

		// The default response is the result whenever no rule picks another one.
		String returnResponseName = getMockOperation().getDefaultResponse();

		// Without access the rules are skipped entirely, so only the default response is ever
		// served.
		if( LicenseCheckUtils.userHasAccessToServiceV() )
		{
			// Rules are tested in list order and the first match wins, so moving a rule up or down
			// changes its priority; the raw double cast views the engine's list as ParameterRule.
			for( ParameterRule rule : ( List<ParameterRule> )( List )ruleEngine.getRuleList() )
			{
				if( rule.evaluateRule( httpServletRequest ) )
				{
					returnResponseName = rule.getReturnResponseName();
					break;
				}
			}
		}

		// The response is looked up by name, so a rule naming a response that no longer exists
		// yields whatever the lookup returns for an unknown name.
		return getMockOperation().getMockResponseByName( returnResponseName );
	}

	@Override
	public boolean hasDefaultResponse( )
	{
		return true;
	}

	private class RuleListModel extends AbstractListModel
	{

		public int getSize( )
		{
			return getRuleCount();
		}

		public Object getElementAt( int index )
		{
			return getRuleAt( index );
		}

		public void refresh( )
		{
			// Marks all rows as changed, used after reordering or deletion when several positions
			// may shift.
			fireContentsChanged( this, 0, getRuleCount() );
		}

		public void fireAdded( )
		{
			// Called after the engine already holds the new rule, so the count includes it.
			fireIntervalAdded( this, getRuleCount(), getRuleCount() );
		}

		public void fireRemoved( int index )
		{
			fireIntervalRemoved( this, index, index );
		}
	}

	private void editRule( ParameterRule rule )
	{
		showRuleDialog( rule, false );
	}

	private void showRuleDialog( ParameterRule rule, boolean newRule )
	{
		// The names of the current mock responses become the choices the dialog offers for a
		// rule's return response.
		ModelItemNames modelItemNames = new ModelItemNames( getMockOperation().getMockResponses() );
		ParameterDispatchRulesCreatorPopupView rulesCreatorPopupView = new ParameterDispatchRulesCreatorPopupView( this.ruleEngine, rule, newRule, Arrays.asList(
				modelItemNames
						.getNames() ) );
		// While attached, this listener receives the dialog's "ruleDeleted" events in
		// propertyChange; it is removed once setVisible returns, so it covers the whole session
		// only if setVisible blocks until the dialog closes.
		rulesCreatorPopupView.addPropertyChangeListener( "ruleDeleted", this );
		rulesCreatorPopupView.setVisible( true );
		rulesCreatorPopupView.removePropertyChangeListener( "ruleDeleted", this );
	}

	private final class AddAction extends AbstractAction
	{
		public AddAction( )
		{
			putValue( SHORT_DESCRIPTION, "Add a new Rule" );
			putValue( SMALL_ICON, UISupport.createImageIcon( "/add.png" ) );
		}

		public void actionPerformed( ActionEvent e )
		{
			// Existing names are collected so createName can derive a name from the base "Rule"
			// and them.
			StringList ruleNames = new StringList();
			for( ParameterRule rule : ( List<ParameterRule> )( List )ruleEngine.getRuleList() )
			{
				ruleNames.add( rule.getRuleName() );
			}
			String ruleName = ModelItemNamer.createName( defaultRuleName, ruleNames );
			// The rule is added to the engine before the model is notified and the dialog opens,
			// so the list already shows it during editing.
			ParameterRule rule = ruleEngine.addRule( ruleName );

			if( ruleModel != null )
			{
				ruleModel.fireAdded();
			}

			if( ruleList != null )
			{
				ruleList.setSelectedValue( rule, true );
			}

			showRuleDialog( rule, true );
		}
	}

	public void deleteRule( ParameterDispatcherRule selectedRule )
	{
		// The index must be read before removal, since the rule can no longer be found afterwards.
		int index = ruleEngine.getRuleList().indexOf( selectedRule );
		ruleEngine.removeRule( selectedRule );

		if( ruleModel != null )
		{
			ruleModel.fireRemoved( index );
		}

		if( getRuleCount() > 0 && ruleList != null )
		{
			// Selects the rule before the deleted one, or at index 0 the rule that moved into its
			// place: deleting B from A, B, C selects A, and deleting A from A, B selects B.
			ruleList.setSelectedValue( ruleList.getModel().getElementAt( index > 0 ? index - 1 : index ), true );
		}

		refreshRules();
	}

	private final class DeleteAction extends AbstractAction
	{
		public DeleteAction( )
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
			putValue( SHORT_DESCRIPTION, "Delete selected Rule" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// Nothing is selected, so there is nothing to delete and no confirm dialog is shown.
			ParameterDispatcherRule selectedRule = ( ParameterDispatcherRule )ruleList.getSelectedValue();
			if( selectedRule == null )
			{
				return;
			}

			if( UISupport.confirm( "Delete selected Rule", "Delete Rule" ) )
			{
				deleteRule( selectedRule );
			}
		}
	}

	private final class EditAction extends AbstractAction
	{
		public EditAction( )
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/edit16px.png" ) );
			putValue( SHORT_DESCRIPTION, "Edit selected Rule" );
		}

		public void actionPerformed( ActionEvent e )
		{
			ParameterDispatcherRule rule = ( ParameterDispatcherRule )ruleList.getSelectedValue();
			editRule( rule );
		}
	}

	private final class MoveUp extends AbstractAction
	{
		public MoveUp( )
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/up_arrow.gif" ) );
			putValue( SHORT_DESCRIPTION, "Moves selected rule up one row" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// updateButtonStates disables MoveUp on row 0, which keeps ix - 1 at 0 or above; for
			// ix 2 the rule moves to 1 and the selection follows it.
			int ix = ruleList.getSelectedIndex();
			if( ix < 0 )
			{
				return;
			}

			ruleEngine.reorderRulePosition( ix, ix - 1 );

			ruleList.setSelectedIndex( ix - 1 );
			refreshRules();
		}
	}

	private final class MoveDown extends AbstractAction
	{
		public MoveDown( )
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/down_arrow.gif" ) );
			putValue( SHORT_DESCRIPTION, "Moves selected rule down one row" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// updateButtonStates disables MoveDown on the last row, which keeps ix + 1 inside the
			// list.
			int ix = ruleList.getSelectedIndex();
			if( ix < 0 )
			{
				return;
			}

			ruleEngine.reorderRulePosition( ix, ix + 1 );

			ruleList.setSelectedIndex( ix + 1 );
			refreshRules();
		}
	}

	private class RuleItemListCellRenderer extends DefaultListCellRenderer
	{
		/**
		 * Captured once at construction and reapplied on every render.
		 */
		private Color defaultForeground;

		public RuleItemListCellRenderer( )
		{
			defaultForeground = getForeground();
		}

		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
		{
			JLabel label = ( JLabel )super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

			// Values come from the engine's rule list and are cast to ParameterDispatcherRule for
			// their name.
			ParameterDispatcherRule rule = ( ParameterDispatcherRule )value;

			label.setText( rule.getRuleName() );

			// Resetting to the captured colour means selected cells also use it instead of the
			// list's selection foreground.
			label.setForeground( defaultForeground );

			return label;
		}
	}

	/**
	 * Registers this dispatcher under the display name "Parameter"; build hands the operation
	 * straight to the constructor, so it must be a RestMockAction.
	 */
	public static class Factory implements MockOperationDispatchFactory
	{

		@Override
		public MockOperationDispatcher build( MockOperation mockOperation )
		{
			return new RestParameterDispatcher( mockOperation );
		}

		@Override
		public String getDisplayName( )
		{
			return "Parameter";
		}
	}
}
