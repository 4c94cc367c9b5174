/*
 * Copies the selected REST methods into a target resource chosen in the destination panel.
 * showDialog sets up CopyDialog with the destination and captions, and the dialog's settings panel
 * offers the deep-copy choice. On OK, the dialog checks the license, lets the destination panel
 * generate names for any new nodes at resource level, and resolves the real target resource. It
 * then either clones each method or creates a new method that carries over only the parameter
 * properties. The move action subclasses this class and CopyDialog, reusing the three-argument
 * constructor.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MultiRestMethodCopyAction extends MultiRestMethodBaseAction {
	public final static MessageSupport messages = MessageSupport.getMessages(MultiRestMethodCopyAction.class);

	public MultiRestMethodCopyAction() {
		// The class's toString value serves as the action name.
		this(MultiRestMethodCopyAction.class.toString(), messages.get(CAPTION_ID), messages.get(DESCRIPTION_ID));
	}

	public MultiRestMethodCopyAction(String name, String caption, String description) {
		super(name, caption, description);
	}

	@Override
	protected void showDialog(Object destinationObject) {
		CopyDialog copyDialog = new CopyDialog();
		copyDialog.setDestinationObject(destinationObject);
		copyDialog.setSourceManagerCaption(messages.get(DIALOG_SOURCE_DESCRIPTION_ID));
		copyDialog.setOkActionName(messages.get(DIALOG_OK_ID));
		copyDialog.setVisible(true);
	}

	protected class CopyDialog extends BaseMethodDialog {

		CopyDialog() {
			this(UISupport.getMainFrame(), messages.get(CAPTION_ID));
		}

		CopyDialog(Frame mainFrame, String title) {
			super(mainFrame, title);
		}

		@Override
		protected JPanel buildDestinationContent() {
			destinationHelper = new MultiRestDestinationPanel(false, false);
			return destinationHelper.createHelperDestinationPanel(getSelectedItemsList());
		}

		/**
		 * Created once per dialog in buildSettingPanel; okClick reads the deep-copy choice from
		 * it.
		 */
		MultiCopyMoveRestInterfaceSettingsPanel settingsPanel;

		@Override
		protected JPanel buildSettingPanel() {
			if (settingsPanel == null) {
				settingsPanel = new MultiCopyMoveRestInterfaceSettingsPanel(true);
			}
			return settingsPanel.getSettingsPanel();
		}

		@Override
		protected void okClick() {
			Analytics.trackAction(ReadyApiActions.NCM_MULTI_REST_METHOD_COPY);
			if (!checkLicense()) {
				return;
			}

			// The workspace comes from the first selected method, so this line expects a non-empty
			// selection.
			WorkspaceImpl ws = sourceMethods.get(0).getProject().getWorkspace();

			// When name generation returns false, okClick stops and leaves the dialog open.
			if (!destinationHelper.generateNewNodeNames(MultiRestDestinationPanel.GENERATE_NAME_LEVEL.REST_RESOURCE_LEVEL, ws,
					messages.get(CAPTION_ID))) {
				return;
			}

			// ~destination
			RestResource resource = destinationHelper.getRealTargetResource(ws);

			// ~copy/deep copy
			boolean doNotUseDeepCopyValue = settingsPanel.isDoNotUseDeepCopyValue();

			for (RestMethod method : sourceMethods) {
				// ~name for copy == new name prefix
				String newName = SoapUITools.generateNameForCopyObject(method.getName());

				// With the checkbox selected (the default), each method is cloned whole under the
				// generated copy name.
				if (!doNotUseDeepCopyValue) {
					resource.cloneMethod(method, newName);
				} else {
					// The plain-copy path makes a new method whose name is checked for conflicts
					// against the resource's child resources; a number suffix is added only when a
					// conflict is found.
					RestMethod newMethod = resource.addNewMethod(ModelItemNamer.createName(newName,
							resource.getChildResourceList(), ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND));

					// Only each parameter's name, value, style and type are carried over; nothing
					// else from the source method is copied on this path.
					int propertyCount = method.getPropertyCount();
					for (int i = 0; i < propertyCount; i++) {
						RestParamProperty sourceProperty = method.getPropertyAt(i);
						RestParamProperty restParamProperty = newMethod.addProperty(sourceProperty.getName());
						restParamProperty.setValue(sourceProperty.getValue());
						restParamProperty.setStyle(sourceProperty.getStyle());
						restParamProperty.setType(sourceProperty.getType());
					}
				}
			}

			// The dialog is hidden only after every selected method has been processed.
			setVisible(false);
		}

		@Override
		protected String getHelpUrl() {
			return "/features/multiedit/method/clone";
		}
	}

	/**
	 * Supplies the current selection to the destination panel built in buildDestinationContent.
	 */
	protected List getSelectedItemsList() {
		return sourceMethods;
	}
}
