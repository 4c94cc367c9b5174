/*
 * Moves selected REST resources to a chosen resource or service, reusing the copy dialog without
 * its settings panel. Before the dialog opens, filterSourceResorces drops every resource that has
 * a selected ancestor. okClick generates names and resolves the destination in the same way as
 * copying. It then always fully clones each remaining resource under its own name and deletes the
 * original from its parent resource or its service.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class MultiRestResourceMoveAction extends MultiRestResourceCopyAction
{
	// Some messages for dialog & etc.
	private static final MessageSupport messages = MessageSupport.getMessages( MultiRestResourceMoveAction.class );

	public MultiRestResourceMoveAction()
	{
		super( MultiRestResourceMoveAction.class.toString(), messages.get( CAPTION_ID ), messages.get( DESCRIPTION_ID ) );
	}

	/**
	 * Walks up from the resource's parent to the top. The resource's own id is not checked, so a
	 * resource does not count as its own ancestor.
	 */
	private boolean isAncestorSelected( List<String> restResourcesIds, RestResource restResource )
	{
		RestResource parent = restResource.getParentResource();
		while( parent != null )
		{
			if( restResourcesIds.contains( parent.getId() ) )
			{
				return true;
			}
			parent = parent.getParentResource();
		}
		return false;
	}

	@Override
	protected void filterSourceResorces()
	{
		// Drop resources whose ancestor is selected too, since moving the ancestor moves them.
		List<String> sourceResourcesTemp = new ArrayList<String>();
		// All selected ids are collected first, so each resource is checked against the whole
		// selection.
		for( RestResource source : sourceResources )
		{
			sourceResourcesTemp.add( source.getId() );
		}

		List<RestResource> sourceResourcesFiltered = new ArrayList<RestResource>();
		for( RestResource source : sourceResources )
		{
			// Example: with A and A/B/C selected, C's parent B is not in the list but its
			// grandparent A is, so C is dropped and only A stays.
			if( !isAncestorSelected( sourceResourcesTemp, source ) )
			{
				sourceResourcesFiltered.add( source );
			}
		}
		// The field is replaced rather than changed in place, and the table model reads the field,
		// so the dialog lists only the filtered resources.
		sourceResources = sourceResourcesFiltered;
	}

	protected void showDialog( Object targetObject )
	{
		MoveDialog moveDialog = new MoveDialog();
		moveDialog.setDestinationObject( targetObject );
		moveDialog.setSourceManagerCaption( messages.get( DIALOG_SOURCE_DESCRIPTION_ID ) );
		moveDialog.setOkActionName( messages.get( DIALOG_OK_ID ) );

		moveDialog.setVisible( true );
	}

	private class MoveDialog extends CopyDialog
	{
		public MoveDialog()
		{
			super( UISupport.getMainFrame(), messages.get( CAPTION_ID ) );
		}

		@Override
		protected JPanel buildSettingPanel()
		{
			// No settings panel is shown, and this okClick never reads the deep-copy choice, so a
			// move always clones fully.
			return null;
		}

		@Override
		protected void okClick()
		{
			Analytics.trackAction( ReadyApiActions.NCM_MULTI_REST_RESOURCE_MOVE );
			if( !checkLicense() )
			{
				return;
			}

			// Generating new node names at the destination.
			WorkspaceImpl workspace = sourceResources.get( 0 ).getProject().getWorkspace();
			if( !destinationHelper
					.generateNewNodeNames( MultiRestDestinationPanel.GENERATE_NAME_LEVEL.REST_RESOURCE_LEVEL, workspace, messages.get( CAPTION_ID ) ) )
			{
				// If name generation fails, the move stops before anything is cloned or deleted.
				return;
			}

			MultiRestDestinationPanel.REST_RESOURCE_SPECIAL_NODE_TYPE selectedTargetType = destinationHelper.getSelectedResourceType();
			boolean isTargetService = ( selectedTargetType == MultiRestDestinationPanel.REST_RESOURCE_SPECIAL_NODE_TYPE.TARGET_SERVICE );
			// Resolve the destination resource or service.
			RestResource destRestResource = null;
			RestService destRestService = null;
			if( !isTargetService )
			{
				destRestResource = destinationHelper.getRealTargetResource( workspace );
			}
			else
			{
				destRestService = destinationHelper.getRealTargetService( workspace );
			}

			// Cloning to the target with the same names, then deleting the originals.
			for( RestResource restResource : sourceResources )
			{
				// The original name is kept, unlike the copy action, which makes a copy name.
				String cloneResourceName = restResource.getName();
				if( !isTargetService )
				{
					destRestResource.cloneResource( restResource, cloneResourceName );
				}
				else
				{
					destRestService.cloneResource( restResource, cloneResourceName );
				}
				// Deleting comes after cloning, so the clone is made while the original is still
				// in place.
				RestResource parentResource = restResource.getParentResource();
				if( parentResource != null )
				{
					parentResource.deleteResource( restResource );
				}
				else
				{
					restResource.getService().deleteResource( restResource );
				}
			}

			// The dialog is hidden only after every resource has been moved.
			setVisible( false );
		}

		protected String getHelpUrl()
		{
			return "/features/multiedit/resource/move";
		}
	}
}
