/*
 * Copies selected REST resources under a chosen resource or service. CopyDialog builds a
 * destination panel that knows the ids of the source resources, plus a settings panel with a
 * deep-copy choice. okClick checks the license and generates destination names. It resolves the
 * destination as a service or a resource, depending on the selected node type. Each source is then
 * either fully cloned under a copy name, or recreated as a new resource with the same path whose
 * parameters are copied one by one. Subclasses reuse CopyDialog through its owner-and-title
 * constructor.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MultiRestResourceCopyAction extends MultiRestResourceBaseAction
{
	// Some messages for dialog & etc.
	public static final MessageSupport messages = MessageSupport.getMessages( MultiRestResourceCopyAction.class );

	public MultiRestResourceCopyAction()
	{
		// Delegates to the three-argument constructor, which subclasses call with their own id,
		// caption and description.
		this( MultiRestResourceCopyAction.class.toString(), messages.get( CAPTION_ID ), messages.get( DESCRIPTION_ID ) );
	}

	public MultiRestResourceCopyAction( String id, String caption, String description )
	{
		super( id, caption, description );
	}

	protected void showDialog( Object targetObject )
	{
		CopyDialog moveDialog = new CopyDialog();
		moveDialog.setDestinationObject( targetObject );
		moveDialog.setSourceManagerCaption( messages.get( DIALOG_SOURCE_DESCRIPTION_ID ) );
		moveDialog.setOkActionName( messages.get( DIALOG_OK_ID ) );

		moveDialog.setVisible( true );
	}

	protected class CopyDialog extends BaseResourceDialog
	{
		MultiCopyMoveRestInterfaceSettingsPanel settingsPanel;

		public CopyDialog()
		{
			this( UISupport.getMainFrame(), messages.get( CAPTION_ID ) );
		}

		/**
		 * Lets subclasses supply their own owner frame and title.
		 */
		CopyDialog( Frame owner, String title )
		{
			super( owner, title );
		}

		protected JPanel buildDestinationContent()
		{
			// A new helper is created each time the destination content is built, and the ids of
			// the current sources are registered with it before its panel is made.
			destinationHelper = new MultiRestDestinationPanel( false, true );
			// Register all source resource ids.
			for( RestResource source : sourceResources )
			{
				destinationHelper.addSourceResourceId( source.getId() );
			}
			return destinationHelper.createHelperDestinationPanel( getSelectedItemsList() );
		}

		@Override
		protected JPanel buildSettingPanel()
		{
			// Created once and reused, so the deep-copy choice survives later rebuilds. okClick
			// reads settingsPanel, so this method must have run before OK is clicked.
			if( settingsPanel == null )
			{
				settingsPanel = new MultiCopyMoveRestInterfaceSettingsPanel( true );
			}
			return settingsPanel.getSettingsPanel();
		}

		@Override
		protected void okClick()
		{
			Analytics.trackAction( ReadyApiActions.NCM_MULTI_REST_RESOURCE_COPY );
			if( !checkLicense() )
			{
				return;
			}

			// Generating new node names at the destination.
			RestResource firstRestResource = sourceResources.get( 0 );
			WorkspaceImpl workspace = firstRestResource.getProject().getWorkspace();
			if( !destinationHelper
					.generateNewNodeNames( MultiRestDestinationPanel.GENERATE_NAME_LEVEL.REST_RESOURCE_LEVEL, workspace, messages.get( CAPTION_ID ) ) )
			{
				return;
			}

			// True selects the shallow path below, which adds a new resource and copies parameters
			// instead of cloning.
			boolean doNotUseDeepCopyValue = settingsPanel.isDoNotUseDeepCopyValue();
			MultiRestDestinationPanel.REST_RESOURCE_SPECIAL_NODE_TYPE selectedTargetType = destinationHelper.getSelectedResourceType();
			// Only TARGET_SERVICE sends the copies to a service; any other selected type resolves
			// a target resource.
			boolean isTargetService = ( selectedTargetType == MultiRestDestinationPanel.REST_RESOURCE_SPECIAL_NODE_TYPE.TARGET_SERVICE );

			// Resolve the destination resource or service.
			RestResource destRestResource = null;
			RestService destRestService = null;
			// Only one of the two destinations is set, matching isTargetService, which the loop
			// tests again for each source.
			if( !isTargetService )
			{
				destRestResource = destinationHelper.getRealTargetResource( workspace );
			}
			else
			{
				destRestService = destinationHelper.getRealTargetService( workspace );
			}

			for( RestResource restResource : sourceResources )
			{
				// Each source gets its own copy name, derived from its current name.
				String cloneResourceName = SoapUITools.generateNameForCopyObject( restResource.getName() );
				if( !isTargetService )
				{
					if( !doNotUseDeepCopyValue )
					{
						// A full clone of the source under the copy name.
						destRestResource.cloneResource( restResource, cloneResourceName );
					}
					else
					{
						// The shallow copy adds a child resource with the source's path. Its name
						// is made from the copy name against the existing children, and a number
						// suffix is added only when a name clash is found.
						RestResource newResource = destRestResource.addNewChildResource( ModelItemNamer.createName( cloneResourceName, destRestResource.getChildResourceList(), ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND ), restResource.getPath() );
						int propertiesCount = restResource.getPropertyCount();
						// Only the name, value, style and type of each parameter are copied in
						// this loop, in the source's property order.
						for( int i = 0; i < propertiesCount; ++i )
						{
							RestParamProperty property = restResource.getPropertyAt( i );
							RestParamProperty newProperty = newResource.addProperty( property.getName() );
							newProperty.setValue( property.getValue() );
							newProperty.setStyle( property.getStyle() );
							newProperty.setType( property.getType() );
						}
					}
				}
				else
				{
					if( !doNotUseDeepCopyValue )
					{
						destRestService.cloneResource( restResource, cloneResourceName );
					}
					else
					{
						// Same shallow copy at service level, with names checked against the
						// service's top-level resource list.
						RestResource newResource = destRestService.addNewResource( ModelItemNamer.createName( cloneResourceName, destRestService.getResourceList(), ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND ), restResource.getPath() );
						int propertiesCount = restResource.getPropertyCount();
						for( int i = 0; i < propertiesCount; ++i )
						{
							RestParamProperty property = restResource.getPropertyAt( i );
							RestParamProperty newProperty = newResource.addProperty( property.getName() );
							newProperty.setValue( property.getValue() );
							newProperty.setStyle( property.getStyle() );
							newProperty.setType( property.getType() );
						}
					}
				}
			}

			// The dialog is hidden only after every source has been copied.
			setVisible( false );
		}

		protected String getHelpUrl()
		{
			return "/features/multiedit/resource/clone";
		}
	}

	protected List getSelectedItemsList()
	{
		// Hands the live source list to the destination panel.
		return sourceResources;
	}
}
