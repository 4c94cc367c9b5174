/*
 * Adds two toolbar buttons to the property transfer editor that open a node-path picker for the
 * selected transfer's source or target value, and turns on property-expansion popups in both path
 * text areas. Each button is enabled only when its property has a value whose content is detected
 * as the transfer's chosen path language. The panel keeps the enabled state current through three
 * routes: selecting a transfer, changing the path language in the combo, and a listener on the
 * selected transfer that reacts to source or target type changes. At most one transfer is listened
 * to at a time, and that listener is removed on a successful close.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class ProPropertyTransfersDesktopPanel extends PropertyTransfersDesktopPanel {
	/**
	 * Created by the toolbar customizers; the selection and listener code below calls these
	 * without null checks.
	 */
	private SelectSourceXPathAction sourceXPathAction;
	private SelectTargetXPathAction targetXPathAction;
	/**
	 * The single transfer currently carrying transferListener, or null; kept so the listener can
	 * be detached from exactly the object it was added to.
	 */
	private PropertyTransfer listenedTransfer;
	private PropertyChangeListener transferListener;

	public ProPropertyTransfersDesktopPanel( PropertyTransfersTestStep modelItem )
	{
		super( modelItem );
	}

	protected void customizeSourceToolbar( JPanel toolbarPanel ) {
		sourceXPathAction = new SelectSourceXPathAction();
		toolbarPanel.add( UISupport.createToolbarButton( sourceXPathAction ) );
	}

	protected void customizeTargetToolbar( JPanel toolbarPanel ) {
		targetXPathAction = new SelectTargetXPathAction();
		toolbarPanel.add( UISupport.createToolbarButton( targetXPathAction ) );
	}

	@Override
	protected void buildDesktopPanelUI() {
		super.buildDesktopPanelUI();
		PropertyExpansionPopupListener.enable(getSourceArea(), getModelItem());
		PropertyExpansionPopupListener.enable(getTargetArea(), getModelItem());
	}

	/**
	 * Popup listeners are detached before closing, but the transfer listener is only dropped when
	 * the close actually went through, so a cancelled close still gets button updates.
	 */
	@Override
	public boolean onClose(boolean canCancel) {
		PropertyExpansionPopupListener.disable(getSourceArea());
		PropertyExpansionPopupListener.disable(getTargetArea());
		boolean closed = super.onClose(canCancel);
		if( closed && listenedTransfer != null ) {
			listenedTransfer.removePropertyChangeListener( transferListener );
			listenedTransfer = null;
		}
		return closed;
	}

	@Override
	protected void setSelectedTransfer( PropertyTransfer transfer ) {
		super.setSelectedTransfer(transfer);

		// Enabled state depends on the new selection, so it is recomputed right after the base
		// class switches transfers.
		sourceXPathAction.updateEnabledStatus();
		targetXPathAction.updateEnabledStatus();

		if(listenedTransfer != null) {
			listenedTransfer.removePropertyChangeListener( transferListener );
			listenedTransfer = null;
		}

		if(transfer != null) {
			// A fresh listener per selection; type changes on the other side only refresh the
			// button for that side.
			transferListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					String propertyName = evt.getPropertyName();
					if(propertyName.equals( PropertyTransfer.SOURCE_TYPE_PROPERTY)) {
						sourceXPathAction.updateEnabledStatus();
					} else if ( propertyName.equals( PropertyTransfer.TARGET_TYPE_PROPERTY )) {
						targetXPathAction.updateEnabledStatus();
					}
				}
			};
			transfer.addPropertyChangeListener( transferListener );
			listenedTransfer = transfer;
		}
	}

	/**
	 * Called when a path language is chosen in the source or target combo; only the button for
	 * that side is refreshed.
	 */
	protected void pathLanguageSelectedHandler(Context context) {
		switch (context) {
			case SOURCE:
				sourceXPathAction.updateEnabledStatus();
				break;
			case TARGET:
				targetXPathAction.updateEnabledStatus();
				break;
		}
	}

	/**
	 * False when the property has no value, no language is set, or the content matches no
	 * language; otherwise true only if the detected language equals the configured one.
	 */
	private boolean isLanguageMatching(TestProperty property, PathLanguage language) {
		if(property.getValue() == null || language == null) {
			return false;
		} else {
			PathLanguage detected = PathLanguage.forContent( property.getValue() );
			return detected != null ? detected.equals( language ) : false;
		}
	}

	/**
	 * Builds a dialog title of "Select " plus the title plus the language, and returns the picked
	 * expression or null.
	 */
	private String selectPath(String xml, String xpath, PathLanguage type, String title) {
		return NodePathSelectDialog.selectNodePath("Select " + title + " " + type,
				"Select " + type + " expression for " + title + " property", xml, xpath, type);
	}

	private class SelectSourceXPathAction extends AbstractAction {
		public SelectSourceXPathAction() {
			putValue( SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( SHORT_DESCRIPTION,
					"Prompts to select the source XPath expression if the specified property holds an XML Value" );
		}

		/**
		 * Uses the property value, falling back to its default value only after the user confirms;
		 * with neither there is nothing to select from. A null from the dialog leaves the source
		 * path unchanged, and any exception becomes an error message that includes the text used.
		 */
		public void actionPerformed( ActionEvent e ) {
			PropertyTransfer transfer = getCurrentTransfer();
			if( transfer == null || transfer.getSourceProperty() == null )
				return;

			TestProperty property = transfer.getSourceProperty();
			String text = property.getValue();

			if( StringUtils.isNullOrEmpty( text ) ) {
				text = property.getDefaultValue();
				if( StringUtils.isNullOrEmpty( text ) ) {
					UISupport.showErrorMessage( "Missing property value to select from" );
					return;
				} else {
					if( !UISupport.confirm( "Use default property value for selection instead?",
							"Missing Property Value" ) )
						return;
				}
			}

			try {
				String currentXPath = transfer.getSourcePath();

				String xpath = selectPath(text, currentXPath, transfer.getSourcePathLanguage(), "Source");
				if( xpath != null ) {
					transfer.setSourcePath( xpath );
				}
			}
			catch( Exception e1 ) {
				UISupport.showErrorMessage( "Failed to select XPath for source property value [" + text + "]" );
			}
		}

		/**
		 * Disabled when no transfer is selected, it has no source property, or the source content
		 * does not match the source path language.
		 */
		public void updateEnabledStatus() {
			PropertyTransfer transfer = getCurrentTransfer();
			setEnabled(transfer != null && transfer.getSourceProperty() != null
					&& isLanguageMatching(transfer.getSourceProperty(), transfer.getSourcePathLanguage()));
		}
	}

	private class SelectTargetXPathAction extends AbstractAction {
		public SelectTargetXPathAction() {
			putValue( SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( SHORT_DESCRIPTION,
					"Prompts to select the target XPath expression if the specified property holds an XML Value" );
		}

		/**
		 * Same flow as the source action, on the target property and path: value, then confirmed
		 * default, then dialog, and a null result keeps the existing path.
		 */
		public void actionPerformed( ActionEvent e ) {
			PropertyTransfer transfer = getCurrentTransfer();
			if( transfer == null || transfer.getTargetProperty() == null )
				return;

			TestProperty property = transfer.getTargetProperty();
			String text = property.getValue();

			if( StringUtils.isNullOrEmpty( text ) ) {
				text = property.getDefaultValue();
				if( StringUtils.isNullOrEmpty( text ) ) {
					UISupport.showErrorMessage( "Missing property value to select from" );
					return;
				} else {
					if( !UISupport.confirm( "Use default property value for selection instead?",
							"Missing Property Value" ) )
						return;
				}
			}

			try {
				String xpath = selectPath(text, transfer.getTargetPath(), transfer.getTargetPathLanguage(), "Target");
				if( xpath != null ) {
					transfer.setTargetPath( xpath );
				}
			}
			catch( Exception e1 ) {
				UISupport.showErrorMessage( "Failed to select XPath for target property value [" + text + "]" );
			}
		}

		/**
		 * Mirrors the source check using the target property and target path language.
		 */
		public void updateEnabledStatus() {
			PropertyTransfer transfer = getCurrentTransfer();
			setEnabled(transfer != null && transfer.getTargetProperty() != null
					&& isLanguageMatching(transfer.getTargetProperty(), transfer.getTargetPathLanguage()));
		}
	}
}
