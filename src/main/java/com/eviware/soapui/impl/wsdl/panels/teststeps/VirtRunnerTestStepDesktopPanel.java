/*
 * Swing editor for a VirtRunnerTestStep where the user picks a virt server URL, a virt name and a
 * Run/Stop action, each of which is written straight into the step. The URL list is "localhost"
 * plus the project's configured virt servers plus servers announced on the event bus. For
 * "localhost" the names come from the project's mock services; for any other URL a request is
 * posted and the names arrive later in a VirtInfoMessageResponse. While updatingComponent points
 * at a combo, that combo's listener ignores selection events, so programmatic updates are not
 * written back into the step. Incoming bus messages update the combos through
 * SwingUtilities.invokeLater.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.VirtServerConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.messages.AvailableVirtServersMessage;
import com.welvitro.ready.messages.AvailableVirtServersMessage.VirtServerInfo;
import com.welvitro.ready.messages.VirtInfoMessageRequest;
import com.welvitro.ready.messages.VirtInfoMessageResponse;
import com.welvitro.ready.messages.VirtServerInfoRequestMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.engio.mbassy.listener.Handler;

public class VirtRunnerTestStepDesktopPanel extends
		ModelItemHeaderDesktopPanel<VirtRunnerTestStep> {

	private static final String urlLabel = "Virt URL";
	private static final String urlTooltip = "Enter Virt URL";
	private static final String nameLabel = "Virt name (title)";
	private static final String nameTooltip = "Enter Virt Name (Title)";
	private static final String runLabel = "Run";
	private static final String runTooltip = "Select for Run Virt";
	private static final String stopLabel = "Stop";
	private static final String stopTooltip = "Select for Stop Virt";
	private final ReadyApiEventBus eventBus = ReadyApiCoreModule.getEventBus();
	/**
	 * Vertical space added after each combo row.
	 */
	private final int gap = 5;

	private VirtRunnerTestStep teststep;
	private SimpleForm form;
	private JComboBox urlCombo;
	private JComboBox nameCombo;
	private JRadioButton runButton;
	private JRadioButton stopButton;

	ButtonGroup actionGroup = new ButtonGroup();

	/**
	 * Used as preferred, minimum and maximum size so the combo width stays fixed; it is 425 pixels
	 * wide on Mac and 400 elsewhere.
	 */
	private Dimension comboSize = UISupport.isMac() ? new Dimension(425, 22) : new Dimension(400, 22 );

	// component currently being updated programmatically; its listener ignores the change
	private Object updatingComponent = null;

	/**
	 * Latest list from an AvailableVirtServersMessage, replaced rather than merged on each message
	 * and appended to the URL choices by populateUrlList.
	 */
	private List<VirtServerInfo> discoveredServers = new ArrayList<VirtServerInfo>();

	public VirtRunnerTestStepDesktopPanel(VirtRunnerTestStep teststep) {
		super(teststep);
		// Registered before the UI is built so the reply to the request posted in buildUrlField
		// can reach handleDiscoveredServersMessage.
		this.eventBus.register(this);

		this.teststep = teststep;

		try {
			buildDesktopPanelUI();
		} catch (Exception e) {
			SoapUI.logError(e);
		}

		// Fills the name list for the step's current URL now that both combos exist.
		refresh();
	}

	@Override
	protected Component buildToolbar() {
		return null;
	}

	@Override
	protected Component buildViewContainer() {
		form = new SimpleForm();

		form.addSpace(10);

		buildUrlField();
		buildNameField();
		buildActionField();

		return form.getPanel();
	}

	private void refresh() {
		refreshServerNames();
	}
	
	private void buildUrlField() {
		// Starts empty; entries are added once the posted VirtServerInfoRequestMessage is answered
		// and populateUrlList runs.
		urlCombo = form.appendComboBox(urlLabel, new String[]{}, urlTooltip);
		eventBus.postAsync(new VirtServerInfoRequestMessage());
		urlCombo.setPreferredSize(comboSize);
		urlCombo.setMinimumSize(comboSize);
		urlCombo.setMaximumSize(comboSize);
		urlCombo.setEditable(true);

		urlCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// JComboBox fires DESELECTED for the old item and SELECTED for the new one;
				// handling only SELECTED writes each change once.
				if( e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}

				// Set by selectUrl and populateUrlList so their changes are not written back into
				// the step.
				if( updatingComponent == urlCombo) {

					return;
				}
				teststep.setUrl(getUrl());

				// A new URL changes which names are valid, e.g. "localhost" lists the project's
				// mock services.
				refreshServerNames();
			}
		});
		// Runs before buildNameField, so refreshServerNames finds nameCombo null and returns; the
		// constructor's refresh loads the names afterwards.
		selectUrl( teststep.getUrl() );

		form.addSpace(gap);
	}

	private void buildNameField() {
		nameCombo = form.appendComboBox(nameLabel,  new String[] {""}, nameTooltip);
		nameCombo.setPreferredSize(comboSize);
		nameCombo.setEditable(true);
		nameCombo.setMinimumSize(comboSize);
		nameCombo.setMaximumSize(comboSize);
		nameCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if( e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}

				if( updatingComponent == nameCombo) {

					return;
				}
				teststep.setServer(getServerName());
			}
		});
		selectServerName( teststep.getServer() );

		form.addSpace(gap);
	}

	private void buildActionField() {

		JPanel runStopButtonPanel = new JPanel();
		runStopButtonPanel.setLayout(new BoxLayout(runStopButtonPanel, BoxLayout.X_AXIS));

		runButton = createRadioButton(runLabel, runTooltip);
		runButton.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// ChangeListener also fires on rollover and press; the isSelected check writes the
				// action only for the selected button, and the shared ButtonGroup deselects the
				// other one.
				if (runButton.isSelected()) {
					teststep.setAction("run");
				}
			}
		});

		stopButton = createRadioButton(stopLabel, stopTooltip);
		stopButton.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (stopButton.isSelected()) {
					teststep.setAction("stop");
				}
			}
		});

		// Any value other than exactly "run" selects Stop.
		if (teststep.getAction().equals("run")) {
			runButton.setSelected(true);
		} else {
			stopButton.setSelected(true);
		}

		runStopButtonPanel.add(runButton);
		runStopButtonPanel.add( Box.createRigidArea( new Dimension(20, 0)));
		runStopButtonPanel.add( stopButton );

		form.append("Action:", runStopButtonPanel);

	}

	private JRadioButton createRadioButton(String text, String tooltip) {
		JRadioButton radioButton = new JRadioButton(text);
		radioButton.setToolTipText(tooltip);
		// Fixes the width at 100 pixels and keeps the button's natural height.
		radioButton.setPreferredSize(new Dimension(100, (int) radioButton.getPreferredSize().getHeight()));
		actionGroup.add(radioButton);
		return radioButton;
	}

	@Nullable
	private String getServerName() {
		Object selectedItem = nameCombo.getSelectedItem();
		if (selectedItem != null) {
			return selectedItem.toString();
		}

		return null;
	}

	private void selectServerName(String name) {
		// Set before the comparison so the event from setSelectedItem is ignored; the finally
		// block clears it on an early return or an exception.
		updatingComponent = nameCombo;
		try {
			if (StringUtils.sameString(name, getServerName())) {
				return;
			}

			nameCombo.setSelectedItem(name);
		} finally {
			updatingComponent = null;
		}
	}


	@Nullable
	private String getUrl() {

		Object selectedItem = urlCombo.getSelectedItem();
		if (selectedItem != null) {
			return selectedItem.toString();
		}

		return null;
	}

	private void selectUrl(String url) {
		updatingComponent = urlCombo;

		try {
			if (StringUtils.sameString(url, getUrl())) {
				return;
			}

			urlCombo.setSelectedItem(url);
		} finally {
			updatingComponent = null;
		}

		// Reached only when the URL actually changed, because the early return inside the try
		// skips it, so an unchanged URL never reloads the names.
		refresh();
	}

	private void populateUrlList() {
		List<String> urls = new ArrayList<>();
		// Choices are ordered with "localhost" first, then the project's configured virt servers,
		// then the discovered ones; duplicates stay as separate entries.
		urls.add("localhost");

		for (VirtServerConfig serverConfig : ((WsdlProject) ModelSupport.getModelItemProject(getModelItem()))
				.getProjectDocument().getSoapuiProject().getVirtServerList()) {
			urls.add(serverConfig.getUrl());
		}

		for (VirtServerInfo serverInfo : discoveredServers) {
			urls.add(serverInfo.getUrl());
		}

		// Read before clearing, because removeAllElements drops the selection; selectUrl(previous)
		// restores it and reloads the names only if the shown URL ended up different.
		String previous = getUrl();

		updatingComponent = urlCombo;
		try {
			DefaultComboBoxModel model = (DefaultComboBoxModel) urlCombo.getModel();
			model.removeAllElements();
			for (String url : urls) {
				model.addElement(url);
			}
		} finally {
			updatingComponent = null;
		}

		selectUrl(previous);
	}

	private void refreshServerNames() {
		// Still null while buildUrlField runs during construction.
		if (nameCombo == null) {
			return;
		}

		// Captured first because rebuilding the model clears the current selection.
		String oldSelection = getServerName();
		updatingComponent = nameCombo;

		try {

			final WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(getModelItem());
			final DefaultComboBoxModel model = (DefaultComboBoxModel) nameCombo.getModel();

			if (StringUtils.sameText(getUrl(), "localhost")) {
				final List<String> serverNames = new ArrayList<>();
				// Local names are the names of all mock services in the project; the map keys are
				// not used.
				for(Map.Entry<String, GenericMockService> entry : project.getAllMockServices().entrySet()) {
					serverNames.add(entry.getValue().getName());
				}
				model.removeAllElements();
				for(String serverName : serverNames) {
					model.addElement(serverName);
				}
			} else {
				// names for remote servers arrive later in handleResponseVirtInfoMessage
				eventBus.post(new VirtInfoMessageRequest(1, (String) urlCombo.getSelectedItem()));
			}

		} finally {
			updatingComponent = null;
		}

		// For a remote URL the old entries are still in the model at this point; the reply handler
		// repeats this restore after refilling it.
		selectServerName(oldSelection);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// Mirrors changes made to the step elsewhere; both select methods skip values already
		// shown, so edits made in this panel do not loop back.
		if (evt.getPropertyName().equals("url")) {
			selectUrl(String.valueOf(evt.getNewValue()));
		} else if (evt.getPropertyName().equals("server")) {
			selectServerName(String.valueOf(evt.getNewValue()));
		} else if (evt.getPropertyName().equals("action")) {
			// Compared case-insensitively here, so "RUN" also selects Run.
			if (String.valueOf(evt.getNewValue()).toLowerCase().equals("run")) {
				runButton.setSelected(true);
			} else {
				stopButton.setSelected(true);
			}
		}
	}

	@Handler
	public void handleDiscoveredServersMessage(AvailableVirtServersMessage event) {
		discoveredServers.clear();
		discoveredServers.addAll(event.getServerList());

		// The combo rebuild is queued with invokeLater so it runs on the Swing event dispatch
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				populateUrlList();
			}
		});
	}

	@Handler
	public void handleResponseVirtInfoMessage(VirtInfoMessageResponse event) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				String oldSelection = getServerName();
				// Same guard as refreshServerNames; a failure while filling the model is only
				// logged, and the previous selection is still restored.
				updatingComponent = nameCombo;

				try {
					List<String> virtNameList = event.getVirtInfo();

					DefaultComboBoxModel model = (DefaultComboBoxModel) nameCombo.getModel();

					try {
						model.removeAllElements();
						for (String vert : virtNameList) {
							model.addElement(vert);
						}
					} catch (Exception e) {
						SoapUI.log(e);
					}

					selectServerName(oldSelection);

				} finally {
					updatingComponent = null;
				}
			}
		});
	}
}
