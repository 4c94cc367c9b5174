/*
 * Adds an optional deep-copy checkbox to the base settings panel, shown only when the constructor
 * flag is true. The checkbox is created on the first getSettingsPanel call and starts checked.
 * Callers read the choice back through isDoNotUseDeepCopyValue.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.actions.multi.MultiCopyMoveBaseSettingsPanel;
import com.eviware.soapui.support.MessageSupport;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MultiCopyMoveRestInterfaceSettingsPanel extends MultiCopyMoveBaseSettingsPanel {
	private static final MessageSupport settingMessages = MessageSupport
			.getMessages(MultiCopyMoveRestInterfaceSettingsPanel.class);

	protected boolean showDeepSetting = false;
	
	JCheckBox deepCopyCheckBox = null;

	MultiCopyMoveRestInterfaceSettingsPanel(boolean showDeepSetting) {
		super();
		this.showDeepSetting = showDeepSetting;
	}

	@Override
	public JPanel getSettingsPanel() {
		JPanel rootSettingsPanel = super.getSettingsPanel();
		if (showDeepSetting) {
			// The null check stops repeated calls from adding a second deep-copy row to the root
			// panel.
			if (deepCopyCheckBox == null) {
				deepCopyCheckBox = new JCheckBox(
						settingMessages.get(PANEL_SETTINGS_USE_DEEP_COPY_DESCRIPTION_ID));
				deepCopyCheckBox.setSelected(true);
				addNewSettingPanel(initSettingRow(
						settingMessages.get(PANEL_SETTINGS_USE_DEEP_COPY_CAPTION_ID), 
						deepCopyCheckBox));
			}
		}
		return rootSettingsPanel;
	}

	/**
	 * Returns false when the checkbox was never built (flag off, or getSettingsPanel not yet
	 * called), so deep copy is the default.
	 */
	public boolean isDoNotUseDeepCopyValue() {
		boolean toReturn = false;
		if (deepCopyCheckBox != null) {
			// An unchecked box means the caller should do a plain copy instead of a deep one.
			toReturn = !deepCopyCheckBox.isSelected();
		}
		return toReturn;
	}

	protected static final String PANEL_SETTINGS_USE_DEEP_COPY_CAPTION_ID = "panel.settings.use_deep_copy.caption";
	protected static final String PANEL_SETTINGS_USE_DEEP_COPY_DESCRIPTION_ID = "panel.settings.use_deep_copy.description";

}
