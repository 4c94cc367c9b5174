/*
 * Checks message or property XML against a stored set of expected element values and throws an
 * AssertionException carrying the comparison result when they differ. The constructor binds a
 * typed MessageContentAssertionConfig and wraps it in a MessageContent. updateConfig and
 * getPropertyExpansions only raise a reload flag, and every assert path and the dialog call
 * refreshContent first, so the MessageContent is rebuilt lazily before use. configure opens a
 * modal dialog around a MessageContentTree after snapshotting the config, so Cancel can put it
 * back. Reconfigure and Clear rewrite the stored original message or elements and then repopulate
 * the tree.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.config.MessageContentAssertionConfig;
import com.eviware.soapui.config.MessageContentElementConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.MessageContentTree;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.MutablePropertyExpansionImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A message content assertion for content verification of messages and properties
 */
public class MessageContentAssertion extends WsdlMessageAssertion implements RequestAssertion,
		ResponseAssertion {
	public static final String ID = "MessageContentAssertion";
	public static final String LABEL = "Message Content Assertion";
	public static final String DESCRIPTION = "Allows for complex content validation of messages "
			+ "and properties.";
	public static final String MESSAGE_CONTENT_ASSERTION_FAILED = "Message Content Assertion failed : ";

	/**
	 * Typed view of the assertion's configuration element; each comparison and each dialog action
	 * reads it.
	 */
	private MessageContentAssertionConfig assertionConfig;
	/**
	 * Snapshot taken by backupConfig when the dialog opens; restoreConfig copies it back on
	 * Cancel, and configure reports it as the old value in its change notification.
	 */
	private MessageContentAssertionConfig savedConfig;

	/**
	 * Stays null until showDialog builds it, which is why Reconfigure and Clear test it before
	 * use.
	 */
	@CheckForNull
	private MessageContentTree contentTree;
	@CheckForNull
	private JDialog dialog;
	@CheckForNull
	private MessageContent messageContent;

	/**
	 * Raised when the config is replaced or expansions are found; refreshContent consumes it so
	 * the MessageContent is rebuilt only once per change.
	 */
	private boolean needsReload = false;

	public MessageContentAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
		super(assertionConfig, assertable, true, true, true, true);

		// With no configuration element yet, an empty one is added; either way changeType yields
		// the typed view that the MessageContent is built on.
		if (getConfig().getConfiguration() != null) {
			this.assertionConfig = (MessageContentAssertionConfig) getConfig().getConfiguration().changeType(
					MessageContentAssertionConfig.type);
		} else {
			this.assertionConfig = (MessageContentAssertionConfig) getConfig().addNewConfiguration().changeType(
					MessageContentAssertionConfig.type);
		}

		messageContent = new MessageContent(this.assertionConfig, assertable);
	}

	/**
	 * Rebuilds only when flagged, so repeated assertions reuse one MessageContent; the flag is
	 * cleared after the rebuild.
	 */
	private void refreshContent() {
		if (needsReload) {
			messageContent = new MessageContent(assertionConfig, getAssertable());
			needsReload = false;
		}
	}

	@Override
	public void updateConfig(TestAssertionConfig config) {
		super.updateConfig(config);

		// The existing MessageContent still wraps the old config object, so it is marked stale
		// here and rebuilt on next use.
		this.assertionConfig = (MessageContentAssertionConfig) config.getConfiguration();
		needsReload = true;
	}

	/**
	 * The copy is detached, so edits made in the dialog leave the snapshot unchanged.
	 */
	private void backupConfig() {
		savedConfig = (MessageContentAssertionConfig) assertionConfig.copy();
	}

	protected String internalAssertResponse(@Nonnull MessageExchange messageExchange, SubmitContext context)
			throws AssertionException {

		refreshContent();

		// A null exchange or missing response XML sets the current content to null, so the
		// comparison never runs against a previous message.
		if (messageExchange != null && messageExchange.getResponseContentAsXml() != null) {
			String content = messageExchange.getResponseContentAsXml();
			messageContent.setCurrent(content);
		} else {
			messageContent.setCurrent(null);
		}

		if (messageContent != null) {
			if (!messageContent.compare(context)) {
				throw new AssertionException(new AssertionError("Message Content Assertion failed : "
						+ messageContent.getCompareResult().toString()));
			}
		}

		// Success returns null; any mismatch has already left through the AssertionException
		// above.
		return null;
	}

	/**
	 * Same flow as the response path but reads the request XML and compares with the expansion
	 * context.
	 */
	protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext expansionContext)
			throws com.eviware.soapui.model.testsuite.AssertionException {
		refreshContent();

		if (messageExchange != null && messageExchange.getRequestContentAsXml() != null) {
			String content = messageExchange.getRequestContentAsXml();
			messageContent.setCurrent(content);
		} else {
			messageContent.setCurrent(null);
		}

		if (messageContent != null) {
			if (!messageContent.compare(expansionContext)) {
				throw new AssertionException(new AssertionError("Message Content Assertion failed : "
						+ messageContent.getCompareResult().toString()));
			}
		}

		return null;
	}

	@Override
	protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
			MessageExchange messageExchange, SubmitContext context) throws AssertionException {
		refreshContent();
		String value = source.getPropertyValue(propertyName);

		// Only values that look like XML are compared; any other value, such as plain text,
		// becomes null current content.
		if (XmlUtils.seemsToBeXml(value)) {
			messageContent.setCurrent(value);
		} else {
			messageContent.setCurrent(null);
		}

		if (messageContent != null) {
			if (!messageContent.compare(context)) {
				throw new AssertionException(new AssertionError("Message Content Assertion failed : "
						+ messageContent.getCompareResult().toString()));
			}
		}

		return null;
	}

	/**
	 * A factory for creating Message Content Assertions
	 */
	public static class Factory extends AbstractTestAssertionFactory {
		/**
		 * Registers the assertion under ID and LABEL in the "Property Content" category.
		 */
		public Factory() {
			super(ID, LABEL, MessageContentAssertion.class);
		}

		public String getCategory() {
			return "Property Content";
		}

		public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
			return MessageContentAssertion.class;
		}

		public AssertionListEntry getAssertionListEntry() {
			return new AssertionListEntry(ID, LABEL, DESCRIPTION);
		}

		/**
		 * Properties with a non-primitive schema type are accepted without looking at the value;
		 * primitive ones only when their current value looks like XML.
		 */
		public boolean canAssert(TestPropertyHolder modelItem, String propertyName) {
			TestProperty property = modelItem.getProperty(propertyName);
			if (!property.getSchemaType().isPrimitiveType())
				return true;

			String value = modelItem.getPropertyValue(propertyName);

			return XmlUtils.seemsToBeXml(value);
		}
	}

	@Override
	public boolean configure() {
		// Falls back to the assertable's default content when the current content is empty.
		String assertable = getAssertable().getAssertableContentAsXml();

		if (StringUtils.isNullOrEmpty(assertable)) {
			assertable = getAssertable().getDefaultAssertableContent();
		}

		// Refuses only when the content is neither XML nor JSON and no original message is stored;
		// the first valid call stores the content as the original message, and later calls keep
		// the one already stored.
		if (!XmlUtils.seemsToBeXml(assertable) && !JsonUtil.seemsToBeJson(assertable)
				&& assertionConfig.getOriginalMessage() == null) {
			UISupport.showInfoMessage("Missing message to configure from...");
			return false;
		} else if (assertionConfig.getOriginalMessage() == null) {
			CompressedStringSupport.setString(assertionConfig.addNewOriginalMessage(), assertable);
		}

		String value = getAssertable().getAssertableContentAsXml();

		refreshContent();

		// Only XML becomes the current content, so JSON accepted above leaves the current content
		// as it was.
		if (XmlUtils.seemsToBeXml(value)) {
			messageContent.setCurrent(value);
		}

		// showDialog blocks until the modal dialog closes, so the notification below sees the
		// config as left by Save or Cancel.
		messageContent.recompare();
		showDialog();

		notifyPropertyChanged(TestAssertion.CONFIGURATION_PROPERTY, savedConfig, assertionConfig);
		return true;
	}

	private void showDialog() {
		// The backup comes first so Cancel restores the state exactly as it was when the dialog
		// opened.
		backupConfig();

		refreshContent();

		dialog = new JDialog(UISupport.getMainFrame());
		dialog.setTitle(LABEL);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(
				UISupport.buildDescription(LABEL,
						"Use checkboxes to set which nodes to include in the assertion, "
								+ "and expected value to define the comparison. AND will be applied as operator "
								+ "between each node you include.", null), BorderLayout.NORTH);

		contentTree = new MessageContentTree(messageContent, getAssertable().getModelItem());

		String originalMessage = CompressedStringSupport.getString(assertionConfig.getOriginalMessage());

		// Uses the default content when no original message is stored; if that is also empty, it
		// shows an error and returns before the dialog is shown.
		if (StringUtils.isNullOrEmpty(originalMessage)) {
			originalMessage = getAssertable().getDefaultAssertableContent();
			if (StringUtils.isNullOrEmpty(originalMessage)) {
				UISupport.showErrorMessage("Missing message content to select from!");
				return;
			}
		}

		if (contentTree != null) {
			contentTree.setContent(originalMessage);

			// A type system is attached only when the step is a sampler whose request is a
			// WsdlTestRequest.
			if (getAssertable().getTestStep() instanceof SamplerTestStep) {
				TestRequest request = ((SamplerTestStep) getAssertable().getTestStep()).getTestRequest();
				if (request instanceof WsdlTestRequest) {
					contentTree.setTypeSystem(new ResponseXmlDocument((WsdlTestRequest) request).getTypeSystem());
				}
			}

			contentTree.expandAll();
		}

		panel.add(new JScrollPane(contentTree), BorderLayout.CENTER);
		ShowOnlineHelpAction helpAction = new ShowOnlineHelpAction("/structure/assertions/property/content/message");
		JButton okButton = new JButton(new OkAction());
		new ButtonAdder().addButtons(panel, helpAction, okButton);

		if (dialog != null) {
			dialog.setContentPane(panel);
			dialog.setSize(800, 500);
			// Modal, so setVisible(true) blocks until OkAction or CancelAction hides the dialog.
			dialog.setModal(true);
			dialog.setVisible(true);
		}

		UISupport.initDialogActions(dialog, helpAction, okButton);
	}

	private class ButtonAdder {
		/**
		 * Button order is help, glue, Reconfigure, Clear, Save, Cancel; Reconfigure is enabled
		 * only when the current content looks like XML, the same test getAndValidateContent
		 * applies.
		 */
		private void addButtons(JPanel panel, ShowOnlineHelpAction helpAction, JButton okButton) {
			ButtonBarBuilder builder = new ButtonBarBuilder();

			builder.addFixed(UISupport.createToolbarButton(helpAction));
			builder.addGlue();

			JButton reconfigureButton = new JButton(new ReconfigureAction());
			reconfigureButton.setEnabled(XmlUtils.seemsToBeXml(getAssertable().getAssertableContentAsXml()));
			builder.addFixed(reconfigureButton);
			builder.addRelatedGap();

			final JButton clearButton = new JButton(new ClearAction());
			clearButton.setEnabled(true);
			builder.addFixed(clearButton);

			builder.addRelatedGap();
			builder.addFixed(okButton);
			builder.addRelatedGap();
			builder.addFixed(new JButton(new CancelAction()));

			builder.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			panel.add(builder.getPanel(), BorderLayout.SOUTH);
		}
	}

	/**
	 * Copies the snapshot again so it stays intact, and rebuilds the MessageContent at once
	 * instead of through the reload flag; does nothing when no snapshot exists.
	 */
	private void restoreConfig() {
		if (savedConfig != null) {
			getConfig().setConfiguration(savedConfig.copy());
			this.assertionConfig = (MessageContentAssertionConfig) getConfig().getConfiguration().changeType(
					MessageContentAssertionConfig.type);
			messageContent = new MessageContent(assertionConfig, getAssertable());
		}
	}

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super("Cancel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			restoreConfig();

			if (dialog != null) {
				dialog.setVisible(false);
			}
		}
	}

	private class OkAction extends AbstractAction {
		public OkAction() {
			super("Save");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Hides the dialog without touching the configuration, so changes made while it was
			// open are kept.
			if (dialog != null) {
				dialog.setVisible(false);
			}
		}
	}

	private class ReconfigureAction extends AbstractAction {
		public ReconfigureAction() {
			super("Reconfigure");
			putValue(SHORT_DESCRIPTION, "Reconfigures the assertion using the current message");
		}

		/**
		 * Used by ClearAction, which supplies its own name and description.
		 */
		public ReconfigureAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Any answer other than OK aborts without changes.
			if (JOptionPane.showConfirmDialog(null, "Do you want to reconfigure your assertion from "
					+ "the current response?", "Reconfigure Assertion", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return;

			String xml = getAndValidateContent();
			if (xml == null) {
				return;
			}

			// Order matters: store the new original message, drop elements missing from the new
			// XML, recompare, then rebuild the tree from the same XML.
			saveContent(xml);

			if (messageContent != null) {
				messageContent.removeMissing(assertionConfig, xml);
			}

			messageContent.recompare();
			populateTree(xml);
		}

		/**
		 * Returns null after showing an error when the content is empty or not XML; callers treat
		 * null as abort.
		 */
		protected String getAndValidateContent() {
			String assertableContentAsXml = getAssertable().getAssertableContentAsXml();

			if (StringUtils.isNullOrEmpty(assertableContentAsXml)) {
				UISupport.showErrorMessage("Missing message content to select from!");
				return null;
			}

			if (!XmlUtils.seemsToBeXml(assertableContentAsXml)) {
				UISupport.showErrorMessage(MESSAGE_CONTENT_ASSERTION_FAILED + "Response is not xml!");
				return null;
			}

			return assertableContentAsXml;
		}

		protected void saveContent(String xml) {
			// The original-message element is created first because setString writes into an
			// existing element.
			if (assertionConfig.getOriginalMessage() == null) {
				assertionConfig.addNewOriginalMessage();
			}

			CompressedStringSupport.setString(assertionConfig.getOriginalMessage(), xml);
		}

		protected void populateTree(String xml) {
			if (contentTree != null) {
				contentTree.setContent(xml);

				TestStep testStep = getAssertable().getTestStep();
				if (testStep instanceof SamplerTestStep) {
					TestRequest request = ((SamplerTestStep) testStep).getTestRequest();
					if (request instanceof WsdlTestRequest) {
						contentTree.setTypeSystem(new ResponseXmlDocument((WsdlTestRequest) request).getTypeSystem());
					}
				}

				contentTree.expandAll();
			}
		}
	}

	/**
	 * Reuses populateTree but takes the XML from the tree, so it removes every element yet keeps
	 * the message currently shown.
	 */
	private class ClearAction extends ReconfigureAction {
		public ClearAction() {
			super("Clear");
			putValue(SHORT_DESCRIPTION, "Clears values in the assertion");
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			if (JOptionPane.showConfirmDialog(null, "Are you sure you want to clear all values?", "Clear Assertion",
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return;

			String xml = null;

			if (contentTree != null) {
				// Without a tree, xml stays null and the empty check below reports the error.
				xml = contentTree.getXml();
			}

			if (StringUtils.isNullOrEmpty(xml)) {
				UISupport.showErrorMessage("Missing message content to select from!");
				return;
			}

			if (messageContent != null) {
				messageContent.removeAllElements();
			}

			messageContent.recompare();
			populateTree(xml);
		}
	}

	public PropertyExpansion[] getPropertyExpansions() {
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();

		// Collects expansions from each element's expectedValue field.
		for (MessageContentElementConfig element : assertionConfig.getElementsList()) {
			result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getAssertable().getModelItem(), element,
					"expectedValue"));
		}

		// refresh messageContent on changes here..
		if (result.size() > 0)
			needsReload = true;

		return result.toArray(new PropertyExpansion[result.size()]);
	}

	/**
	 * Uses tmp's parent as the property holder and picks "Response" for a WsdlTestRequestStep,
	 * "Request" otherwise. For each element of this config it adds the expectedValue expansions
	 * plus an xpath expansion, then adds xpath expansions for every element in tmp's message list.
	 */
	public PropertyExpansion[] getPropertyExpansionsWithModelItem(MessageContentAssertion tmp) {
		TestPropertyHolder tt = (TestPropertyHolder) tmp.getParent();
		final String propertyName = getAssertable().getTestStep() instanceof WsdlTestRequestStep ? "Response"
				: "Request";

		TestProperty prop = tt.getProperty(propertyName);
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		for (MessageContentElementConfig element : assertionConfig.getElementsList()) {
			result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getAssertable().getModelItem(), element,
					"expectedValue"));
			result.add(new MutablePropertyExpansionImpl(prop, element.getXpath(), element, "xpath", true));
		}

		for (MessageContentElement element : tmp.messageContent.getMessageList()) {
			result.add(new MutablePropertyExpansionImpl(prop, element.getXpath(), element, "xpath", true));
		}

		return result.toArray(new PropertyExpansion[result.size()]);
	}
}
