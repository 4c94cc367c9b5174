/*
 * Builds Swing views of a single test step result. For every result it builds a text summary of
 * the step name, its status, its error and its messages. For message exchanges it builds a tabbed
 * pane or an expandable inspector tree with request and response editors, messages, asserted
 * XPaths and properties. canHandle gates the entry points that take a result. Comparison results
 * change the editor headers in the tabbed view and give null from createInspectorPanel.
 * getAssertedXPaths and getProperties supply the table data that both layouts share.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.panels.request.StringToStringMapTableModel;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeRequestMessageEditor;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeResponseMessageEditor;
import com.eviware.soapui.model.iface.MessageContainer;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.RequestAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.ResponseAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.ExpandablePanelInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.welvitro.ready.ui.inspector.IdentifiableInspectorPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class TestStepResultPanelProvider {

	/**
	 * Looks up localized text by key, used here for the message of the IllegalArgumentException
	 * thrown by the builders.
	 */
	private static final MessageSupport messages = MessageSupport
			.getMessages(TestStepResultPanelProvider.class);
	private static final Logger log = Logger.getLogger(TestStepResultPanelProvider.class);

	/**
	 * These labels serve both as visible titles and as the keys passed to setCurrentInspector, so
	 * renaming one changes which section opens first.
	 */
	private static final String requestLabel = "Request";
	private static final String responseLabel = "Response";
	private static final String messageExchangeLabel = "Message Exchange";

	/**
	 * This method only checks for null, so any non-null result of any TestStepResult subtype is
	 * accepted. Every builder that calls it throws IllegalArgumentException when it returns false.
	 */
	public <T extends TestStepResult> boolean canHandle(T result) {
		if (result != null) {
			return true;
		}
		return false;
	}

	/**
	 * The MigLayout insets give the summary an 8 pixel left and top margin and no scrolling;
	 * getInspectorComponent builds the same content inside a scroll pane.
	 */
	public <T extends TestStepResult> JPanel getPanel(T result) {
		if (canHandle(result)) {
			final JPanel panel = new JPanel(new MigLayout("",
					"8[grow, fill]0", "8[]0"));
			panel.add(createTextArea(result));
			return panel;
		}
		throw new IllegalArgumentException(
				messages.get("TestStepResultPanelProvider.Error.WrongResultType"));
	}
	
	public <T extends TestStepResult> IdentifiableInspectorPanel getInspector(final T result) {
		if (canHandle(result)) {
			// The component is not cached: every getComponent call runs getInspectorComponent and
			// builds a new scrollable summary. Each inspector is grouped under the fixed parent id
			// "Transaction Log".
			final IdentifiableInspectorPanel panel = new IdentifiableInspectorPanel(){
				@Override
				public Object getSource() {
					return result;
				}

				@Override
				public String getParentId() {
					return "Transaction Log";
				}

				@Override
				public JComponent getComponent() {
					return getInspectorComponent(result);
				}

				@Override
				public String getLabel() {
					return result.getTestStep().getName();
				}

				@Override
				public void setLabel(String label) {
					// Don't have a label
				}

				@Override
				public boolean isLabelEditable() {
					return false;
				}
				
			};
			return panel;
		}
		throw new IllegalArgumentException(
				messages.get("TestStepResultPanelProvider.Error.WrongResultType"));
	}
	
	/**
	 * The vertical scrollbar is always shown and the horizontal one only appears when needed. The
	 * empty border replaces the scroll pane's default border.
	 */
	protected JComponent addScrollBars(JPanel panel){
		final JScrollPane sp = new JScrollPane(panel,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setBorder(BorderFactory.createEmptyBorder());
		return sp;
	}

	protected <T extends TestStepResult> JComponent getInspectorComponent(T result) {
		if (canHandle(result)) {
			final JPanel panel = new JPanel(new MigLayout("",
					"8[grow, fill]0", "8[]0"));
			JTextArea textArea = createTextArea(result);
			panel.add(textArea);
			final JComponent sp = addScrollBars(panel);
			return sp;
		}
		throw new IllegalArgumentException(
				messages.get("TestStepResultPanelProvider.Error.WrongResultType"));
	}

	/**
	 * Comparison mode is chosen purely by runtime type, and both panel builders use this check to
	 * switch their behaviour.
	 */
	protected boolean isComparisonView(TestStepResult result) {
		if (result instanceof ComparedTestStepResult) {
			return true;
		}
		return false;
	}

	/**
	 * Tabs are added in a fixed order: the exchange split pane, then Messages if the result has
	 * any, then XPath Assertions if any are found, then Properties. The Properties tab depends on
	 * the exchange's properties being non-null, but its rows come from getProperties(result). So
	 * the table stays empty unless the result itself is a MessageContainer with properties.
	 */
	protected <T extends TestStepResult> JTabbedPane createTabbedPane(
			final T result, final MessageExchange messageExchange) {
		JTabbedPane tabs = new JTabbedPane();
		JSplitPane jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		MessageExchangeRequestMessageEditor messageExchangeRequestMessageEditor = new MessageExchangeRequestMessageEditor(
				messageExchange, false);
		MessageExchangeResponseMessageEditor messageExchangeResponseMessageEditor = new MessageExchangeResponseMessageEditor(
				messageExchange, false);
		// In comparison mode the request editor is titled Current and the response editor
		// Baseline, and the tab is named Diff instead of Message Exchange.
		if (isComparisonView(result)){
			messageExchangeRequestMessageEditor.setEditorHeader("Current");
			messageExchangeResponseMessageEditor.setEditorHeader("Baseline");
		}else{
			messageExchangeRequestMessageEditor.setEditorHeader(requestLabel);
			messageExchangeResponseMessageEditor.setEditorHeader(responseLabel);
		}
		jSplitPane.add(messageExchangeRequestMessageEditor);
		jSplitPane.add(messageExchangeResponseMessageEditor);
		// A weight of 0.5 gives the extra width to both editors equally when the pane is resized.
		jSplitPane.setResizeWeight(0.5);
		jSplitPane.setBorder(BorderFactory.createEmptyBorder());
		if (isComparisonView(result)){
			tabs.addTab("Diff", jSplitPane);
		}else{
			tabs.addTab(messageExchangeLabel, jSplitPane);
		}
		if (result.getMessages().length > 0) {
			JPanel messagePanel = new JPanel(new MigLayout("",
					"0[grow, fill]0", "0[grow, fill]0"));
			JTextPane messageTextArea = new JTextPane();
			messageTextArea.setEditable(false);

			// Each message ends with a newline and so becomes its own paragraph, and this
			// attribute puts 10 points of space above each paragraph.
			SimpleAttributeSet messageAttributeSet = new SimpleAttributeSet();
			StyleConstants.setSpaceAbove(messageAttributeSet, 10);
			messageTextArea.setParagraphAttributes(messageAttributeSet, false);

			StyledDocument messageTextPaneDocument = messageTextArea
					.getStyledDocument();
			try {
				for (String message : result.getMessages()) {
					// Inserting at the current document length appends, which keeps the messages
					// in order. If a BadLocationException occurs it is logged, and the messages
					// inserted before it stay visible.
					messageTextPaneDocument.insertString(
							messageTextPaneDocument.getLength(), message + "\n",
							null);
				}
			} catch (BadLocationException e) {
				log.error(e.getMessage(), e);
			}

			messagePanel.add(messageTextArea);
			tabs.add("Messages", messagePanel);
		}
		final List<AssertedXPath> assertedXPaths = getAssertedXPaths(messageExchange);
		if (assertedXPaths.size() > 0) {
			JPanel assertionsPanel = new JPanel(new MigLayout("",
					"0[grow, fill]0", "0[grow, fill]0"));
			// The model is created with one row per XPath and two columns, then filled by index.
			// For example, three XPaths fill rows 0 to 2 with the label in column 0 and the path
			// in column 1.
			DefaultTableModel assertionsModel = new DefaultTableModel(
					assertedXPaths.size(), 2);
			assertionsModel.setColumnIdentifiers(new String[] { "Label",
					"XPath" });
			final JTable assertionsTable = JTableFactory.getInstance()
					.makeJTable(assertionsModel);
			for (int i = 0; i < assertedXPaths.size(); i++) {
				assertionsModel.setValueAt(assertedXPaths.get(i).getLabel(), i,
						0);
				assertionsModel.setValueAt(assertedXPaths.get(i).getPath(), i,
						1);
			}
			assertionsPanel.add(new JScrollPane(assertionsTable));
			tabs.add("XPath Assertions", assertionsPanel);
		}

		if (messageExchange.getProperties() != null) {
			JPanel propertyPanel = new JPanel(new MigLayout("",
					"0[grow, fill]0", "0[grow, fill]0"));
			final JTable propertiesTable = JTableFactory
					.getInstance()
					.makeJTable(
							new StringToStringMapTableModel(
									getProperties(result), "Name", "Value",
									false));
			propertyPanel.add(new JScrollPane(propertiesTable));
			tabs.addTab("Properties", propertyPanel);
		}

		return tabs;
	}
	
	/**
	 * Builds the same sections as createTabbedPane as collapsible inspectors, in the same order
	 * and under the same conditions. For a comparison result it returns null before adding
	 * anything, so the caller must handle null.
	 */
	protected <T extends TestStepResult> JInspectorPanel createInspectorPanel(final T result, final MessageExchange messageExchange) {
		ExpandablePanelInspector rootInspectorPanel = new ExpandablePanelInspector();
		ExpandablePanelInspector messageExchangeInspector = new ExpandablePanelInspector();
		MessageExchangeRequestMessageEditor messageExchangeRequestMessageEditor = new MessageExchangeRequestMessageEditor(
				messageExchange, false);
		MessageExchangeResponseMessageEditor messageExchangeResponseMessageEditor = new MessageExchangeResponseMessageEditor(
				messageExchange, false);
		if (isComparisonView(result)){
			return null;
		}else{
			// Clear label as it is set for the header for the inspector
			messageExchangeRequestMessageEditor.setEditorHeader(null);
			messageExchangeResponseMessageEditor.setEditorHeader(null);
		}
		messageExchangeInspector.addInspector(new JComponentInspector(messageExchangeRequestMessageEditor, requestLabel, "", true));
		messageExchangeInspector.addInspector(new JComponentInspector(messageExchangeResponseMessageEditor, responseLabel, "", true));
		// Will always show request tab
		messageExchangeInspector.setCurrentInspector(requestLabel);
		// The left inset of 13 indents the nested sections under their root headers; the message,
		// assertion and property panels use the same inset.
		messageExchangeInspector.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 0));
		rootInspectorPanel.addInspector(new JComponentInspector(messageExchangeInspector, messageExchangeLabel, "", true));
		// Here a plain JTextArea is used, one message per line, without the paragraph spacing of
		// the tabbed view.
		if (result.getMessages().length > 0) {
			JPanel messagePanel = new JPanel(new MigLayout("",
					"0[grow, fill]0", "0[grow, fill]0"));
			messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 0));
			JTextArea messageTextArea = new JTextArea();
			for (String message : result.getMessages()) {
				messageTextArea.append(message + "\n");
			}
			messageTextArea.setEditable(false);
			messagePanel.add(messageTextArea);
			rootInspectorPanel.addInspector(new JComponentInspector(messagePanel, "Messages", "", true));
		}
		final List<AssertedXPath> assertedXPaths = getAssertedXPaths(messageExchange);
		if (assertedXPaths.size() > 0) {
			JPanel assertionsPanel = new JPanel(new MigLayout("",
					"0[grow, fill]0", "0[grow, fill]0"));
			assertionsPanel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 0));
			DefaultTableModel assertionsModel = new DefaultTableModel(
					assertedXPaths.size(), 2);
			assertionsModel.setColumnIdentifiers(new String[] { "Label",
					"XPath" });
			final JTable assertionsTable = JTableFactory.getInstance()
					.makeJTable(assertionsModel);
			for (int i = 0; i < assertedXPaths.size(); i++) {
				assertionsModel.setValueAt(assertedXPaths.get(i).getLabel(), i,
						0);
				assertionsModel.setValueAt(assertedXPaths.get(i).getPath(), i,
						1);
			}
			assertionsPanel.add(new JScrollPane(assertionsTable));
			rootInspectorPanel.addInspector(new JComponentInspector(assertionsPanel, "XPath Assertions", "", true));
		}

		if (messageExchange.getProperties() != null) {
			JPanel propertyPanel = new JPanel(new MigLayout("",
					"0[grow, fill]0", "0[grow, fill]0"));
			propertyPanel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 0));
			final JTable propertiesTable = JTableFactory
					.getInstance()
					.makeJTable(
							new StringToStringMapTableModel(
									getProperties(result), "Name", "Value",
									false));
			propertyPanel.add(new JScrollPane(propertiesTable));
			rootInspectorPanel.addInspector(new JComponentInspector(propertyPanel, "Properties", "", true));
		}
		// The root inspector always opens on the message exchange section, whichever optional
		// sections were added.
		rootInspectorPanel.setCurrentInspector(messageExchangeLabel);
		return rootInspectorPanel;
	}

	/**
	 * An exchange may implement both interfaces, and then request XPaths come before response
	 * XPaths. Null or empty arrays are skipped, so the method returns an empty list rather than
	 * null.
	 */
	protected List<AssertedXPath> getAssertedXPaths(
			MessageContainer messageExchange) {
		List<AssertedXPath> assertedXPaths = new ArrayList<AssertedXPath>();
		if (messageExchange instanceof RequestAssertedMessageExchange) {
			AssertedXPath[] assXPats = ((RequestAssertedMessageExchange) messageExchange)
					.getAssertedXPathsForRequest();
			if (assXPats != null && assXPats.length > 0) {
				assertedXPaths.addAll(Arrays.asList(assXPats));
			}
		}

		if (messageExchange instanceof ResponseAssertedMessageExchange) {
			AssertedXPath[] assXPats = ((ResponseAssertedMessageExchange) messageExchange)
					.getAssertedXPathsForResponse();
			if (assXPats != null && assXPats.length > 0) {
				assertedXPaths.addAll(Arrays.asList(assXPats));
			}
		}

		return assertedXPaths;
	}

	/**
	 * The result is only read when it is itself a MessageContainer with non-null properties;
	 * otherwise an empty map is returned. Timestamp and Time Taken are put after putAll, so they
	 * overwrite any message properties with the same names. For example, a time taken of 250 is
	 * stored as "250".
	 */
	protected <T extends TestStepResult> StringToStringMap getProperties(
			T result) {
		StringToStringMap properties = new StringToStringMap();
		if (result instanceof MessageContainer) {
			MessageContainer moe = (MessageContainer) result;
			StringToStringMap messageProperties = moe.getProperties();
			if (messageProperties != null) {
				properties.putAll(messageProperties);
				properties.put("Timestamp",
						DateUtil.formatSimpleWithMillis(new Date(moe
								.getTimestamp())));
				properties.put("Time Taken",
						String.valueOf(moe.getTimeTaken()));
			}
		}
		return properties;
	}
	
	/**
	 * The summary starts with the step name and status. Messages and the error are joined in three
	 * ways. With messages, the error (if any) goes on its own line, followed by each message and a
	 * newline. For a step A with messages m1 and m2 and no error, this gives "TestStep Result:
	 * Step [A] ran with assertion status [status] m1\nm2\n". Without messages, only the error
	 * text, or nothing, follows the status.
	 */
	protected <T extends TestStepResult> JTextArea createTextArea(T result) {
		JTextArea area = new JTextArea();
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		// The area is made non-focusable and transparent so it reads like a wrapped label on the
		// panel background, not like an input field.
		area.setFocusable(false);
		area.setOpaque(false);
		if (result.getMessages().length > 0) {
			StringBuffer message = new StringBuffer();
			if (result.getError() != null){
				message.append(result.getError().toString()).append("\n");
			}
			for (String msg : result.getMessages()) {
				message.append(msg + "\n");
			}
			area.setText("TestStep Result: Step ["
					+ result.getTestStep().getName() + "] ran with assertion status ["
					+ result.getStatus() + "] "
					+ message.toString());
		} else {
			if (result.getError() != null){
				area.setText("TestStep Result: Step ["
						+ result.getTestStep().getName() + "] ran with assertion status ["
						+ result.getStatus() + "] "
						+ result.getError().toString());
			}else{
				area.setText("TestStep Result: Step ["
						+ result.getTestStep().getName() + "] ran with assertion status ["
						+ result.getStatus() + "] ");
			}
		}
		return area;
	}
}
