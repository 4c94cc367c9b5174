/*
 * Shows an XML or JSON message as a tree table beside the source editor and keeps the two in step.
 * Document text comes in through documentUpdated and contentChange. These pick a JsonObjectTree or
 * XmlObjectTree from the raw content type, rebuild the table when that type flips, and load the
 * text unless it passes the outline size limit. Changes to the table's tree model go back through
 * InternalTreeModelListener into updateDocumentContentsFromOutline, which writes the table's text
 * into the document. The updatingDocument flag stops each direction from setting off the other.
 * The UI is built lazily by getComponent, so the accessors that need the table call it first.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.PreviewCorner;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.table.TestPropertyTransferHandler;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeTableModelEvent;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionTarget;
import com.eviware.soapui.ui.CallToActionPanelHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class XmlOutlineEditorView extends AbstractXmlEditorView<XmlDocument> implements
		AbstractOutlineTreeTable.PropertySource, PropertyExpansionTarget {
	public static final String ENABLED_PROPERTY = XmlOutlineEditorView.class.getSimpleName() + "@enabled";
	protected JPopupMenu popup;

	private AbstractOutlineTreeTable outlineTable;
	private JPanel mainPanel;
	/**
	 * Set while text moves between document and table in either direction. documentUpdated skips
	 * its reload while it is set, and updateDocumentContentsFromOutline returns early, so writing
	 * the document does not reload the table and reloading the table does not write back.
	 */
	private boolean updatingDocument;
	private InternalTreeModelListener treeModelListener = new InternalTreeModelListener();
	/**
	 * Set by locationChanged around setCurrentOffset so the selection can move without
	 * InternalTreeSelectionListener firing a location change back to the editor.
	 */
	private boolean suppressSelectionEvents;
	private JXToolBar toolbar;
	private InternalTreeSelectionListener treeSelectionListener;
	private PreviewCorner previewCorner;
	/**
	 * False until contentChange loads content into the table; the popup handler checks it before
	 * showing the menu.
	 */
	private boolean enabled;

	public enum Mode {
		REQUEST, RESPONSE
	}

	/**
	 * REQUEST makes createOutlineTable build an editable table and addPopupMenuTo add the Get Data
	 * popup; RESPONSE builds a read-only table with no popup.
	 */
	private Mode mode;
	private JScrollPane scrollPane;
	private final ModelItem contextItem;
	private CallToActionPanelHelper ctaHelper;
	/**
	 * Cell under the mouse when the popup opened; insertPropertyExpansion writes the chosen
	 * expansion into this row and column.
	 */
	private int popupColumn;
	private int popupRow;

	private static MessageSupport messages = MessageSupport.getMessages(XmlOutlineEditorView.class);
	private JButton helpButton = null;
	private boolean alwaysShowUpdateDialog = false;


	public XmlOutlineEditorView(XmlEditor<XmlDocument> sourceEditor, ModelItem contextItem, Mode mode) {
		super("Outline", sourceEditor, "Outline");
		this.contextItem = contextItem;
		this.mode = mode;
	}

	/**
	 * Defaults to REQUEST mode, so the table is editable and gets the popup.
	 */
	public XmlOutlineEditorView(XmlEditor<XmlDocument> sourceEditor, ModelItem contextItem) {
		this(sourceEditor, contextItem, Mode.REQUEST);
	}

	/**
	 * Called once from getComponent. The selection listener must exist before rebuildOutlineTable
	 * registers it, and the table must exist before the scroll pane wraps it and before
	 * buildToolbar adds the table's custom buttons at the end.
	 */
	protected void buildUI() {
		// Forwards focus requests and focus queries to the table, so code that focuses the view's
		// component lands in the tree.
		mainPanel = new JPanel(new BorderLayout()) {

			@Override
			public void requestFocus() {
				if (outlineTable != null) {
					outlineTable.requestFocus();
				}
			}

			@Override
			public boolean hasFocus() {
				if ((outlineTable != null) && outlineTable.hasFocus()) {
					return true;
				}

				return false;
			}

		};

		treeSelectionListener = new InternalTreeSelectionListener();
		rebuildOutlineTable();
		scrollPane = new JScrollPane(outlineTable);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		
		// The call-to-action helper wraps the scroll pane and is given mode-specific texts;
		// updateContentPanel later tells it whether to show the content.
		if(mode == Mode.REQUEST) {
			ctaHelper = new CallToActionPanelHelper(messages.get("XmlOutlineEditorView.CTA.Request.Text"), messages.get("XmlOutlineEditorView.CTA.Request.Description"), scrollPane);
		} else if(mode == Mode.RESPONSE) {
			ctaHelper = new CallToActionPanelHelper(messages.get("XmlOutlineEditorView.CTA.Response.Text"), messages.get("XmlOutlineEditorView.CTA.Response.Description"), scrollPane);
		} else {
			assert false : "Unknown outline editor mode";
		}
		
		// Decides whether the table or the call-to-action panel is shown, based on whether the
		// current document has raw text.
		updateContentPanel();
		
		previewCorner = UISupport.addPreviewCorner(scrollPane, false);

		// The helper's component goes in the centre instead of the bare scroll pane, so the helper
		// controls what appears there.
		mainPanel.add(ctaHelper.getComponent(), BorderLayout.CENTER);

		mainPanel.add(buildToolbar(), BorderLayout.NORTH);

	}

	private void updateContentPanel() {
		// Stays false for a null document, so a view with no document shows the call-to-action
		// panel.
		boolean hasContent = false;
		XmlDocument document = getDocument();
		if(document != null) {
			hasContent = StringUtils.hasContent(document.getDocumentContent(EditorDocument.Format.RAW).getContentAsString());
		}
		
		ctaHelper.showContentPanel(hasContent);
	}

	protected void addPopupMenuTo(final AbstractOutlineTreeTable outlineTable) {
		// Only REQUEST mode gets the popup and its mouse listener; in RESPONSE mode popup stays
		// null.
		if (this.mode == Mode.REQUEST) {
			popup = new JPopupMenu("Get Data");
			PropertyExpansionPopupListener.addMenu(popup, "Get Data", contextItem, this);
			addInterceptingMouseListener(outlineTable);
		}
	}

	public boolean getAlwaysShowUpdatePropertyDialog() {
		return alwaysShowUpdateDialog ;
	}

	public void setAlwaysShowUpdatePropertyDialog(boolean value) {
		alwaysShowUpdateDialog = value;
		
	}
	/**
	 * Checks both pressed and released events, because in Swing which of the two is the popup
	 * trigger depends on the platform.
	 */
	protected void addInterceptingMouseListener(final AbstractOutlineTreeTable outlineTable) {
		outlineTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent event) {
				handlePopupTrigger(event);
			}

			@Override
			public void mousePressed(MouseEvent event) {
				handlePopupTrigger(event);
			}

			private void handlePopupTrigger(MouseEvent event) {
				if (event.isPopupTrigger()) {
					final int row = XmlOutlineEditorView.this.outlineTable.rowAtPoint(event.getPoint());
					final int column = XmlOutlineEditorView.this.outlineTable.columnAtPoint(event.getPoint());
					// The popup opens only once content is loaded and the clicked cell is
					// editable. The cell is remembered first, so a later menu choice writes into
					// that cell.
					if (isEnabled() && XmlOutlineEditorView.this.outlineTable.isCellEditable(row, column)) {
						XmlOutlineEditorView.this.popupRow = row;
						XmlOutlineEditorView.this.popupColumn = column;
						popup.show(XmlOutlineEditorView.this.outlineTable, event.getX(), event.getY());
					}
				}
			}
		});
	}

	/**
	 * A JSON-looking raw content type selects the JSON tree; any other type selects the XML tree.
	 * Editability follows the mode.
	 */
	private AbstractOutlineTreeTable createOutlineTable() {
		boolean editable = mode == Mode.REQUEST;
		AbstractOutlineTreeTable outlineTable;
		if (JsonUtil.seemsToBeJsonContentType(getRawContentType())) {
			outlineTable = new JsonObjectTree(editable, contextItem);
		} else {
			outlineTable = new XmlObjectTree(editable, contextItem);
		}

		this.addPopupMenuTo(outlineTable);
		return outlineTable;
	}

	private String getRawContentType() {
		if (getDocument() == null) {
			return null;
		}
		return getDocument().getDocumentContent(EditorDocument.Format.RAW).getContentType();
	}

	/**
	 * Returns null here, so rebuildOutlineTable enables dragging only if a subclass returns a
	 * property.
	 */
	public TestProperty getMessageProperty() {
		return null;
	}

	@Override
	public boolean activate(EditorLocation<XmlDocument> location) {
		// ensure that we're up-to-date!
		documentUpdated();
		return super.activate(location);
	}

	@Override
	public boolean deactivate() {
		// Stops any open cell edit before leaving the view, so the value being typed is committed
		// to the table instead of being left in the editor.
		if (outlineTable.getCellEditor() != null) {
			outlineTable.getCellEditor().stopCellEditing();
		}
		return super.deactivate();
	}

	public void contentChange() {
		// The toolbar is assigned last in buildUI, so content changes before the UI is built do
		// nothing; the next build or activation loads the text.
		if (toolbar == null) {
			return;
		}

		Runnable setContentRunnable = new Runnable() {
			public void run() {
				if (getDocument() == null) {
					return;
				}

				String xml;
				// JSON is read as raw text, XML in the XML format. For example, when the content
				// type changes from JSON to XML while a JsonObjectTree is shown, the table is
				// rebuilt as an XmlObjectTree before the text is loaded.
				if (JsonUtil.seemsToBeJsonContentType(getRawContentType())) {
					xml = getDocument().getDocumentContent(EditorDocument.Format.RAW).getContentAsString();
					if (outlineTable instanceof XmlObjectTree) {
						rebuildOutlineTable();
					}
				} else {
					xml = getDocument().getDocumentContent(EditorDocument.Format.XML).getContentAsString();
					if (outlineTable instanceof JsonObjectTree) {
						rebuildOutlineTable();
					}
				}

				// The limit defaults to 200000 characters, and a zero or negative setting disables
				// it. With the default, a 250000-character message is logged and dropped, which
				// disables the toolbar and the table.
				long limit = SoapUI.getSettings().getLong(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, 200000);
				if (xml != null && limit > 0 && xml.length() > limit) {
					SoapUI.log.warn("Skipping document due to outline editor limit [" + limit + "], size is "
							+ xml.length());
					xml = null;
				}

				// Disables every toolbar button except help when there is nothing to show.
				setToolbarEnabled(xml != null);

				// setContent is called first in every case. The table is disabled when it reports
				// failure, when the text is null, or when the text is "<discarded>" in any letter
				// case; otherwise the tree is fully expanded and enabled.
				if (!outlineTable.setContent(xml, getDocument()) || xml == null
						|| xml.equalsIgnoreCase("<discarded>")) {
					updateEnabledState(false);
					outlineTable.setEnabled(false);
				} else {
					
					outlineTable.expandAll();
					updateEnabledState(true);
					outlineTable.setEnabled(true);
				}
				
				updateContentPanel();
			}

		};
		// Swing state is touched only on the event dispatch thread: the work runs at once when
		// already there, otherwise it is queued with invokeLater.
		if (SwingUtilities.isEventDispatchThread()) {
			setContentRunnable.run();
		} else {
			SwingUtilities.invokeLater(setContentRunnable);
		}

	}


	/**
	 * Creates the replacement table first, then moves the model and selection listeners and the
	 * toolbar buttons from the old table to the new one, so only the current table drives document
	 * updates. On the first build the old table is null and that step is skipped.
	 */
	private void rebuildOutlineTable() {
		AbstractOutlineTreeTable oldOutlineTable = outlineTable;
		AbstractOutlineTreeTable newOutlineTable = createOutlineTable();
		if (outlineTable != null) {
			outlineTable.getTreeTableModel().removeTreeModelListener(treeModelListener);
			outlineTable.removeTreeSelectionListener(treeSelectionListener);
			outlineTable.removeCustomButtons(toolbar);
		}

		this.outlineTable = newOutlineTable;
		outlineTable.getTreeTableModel().addTreeModelListener(treeModelListener);
		outlineTable.addTreeSelectionListener(treeSelectionListener);
		outlineTable.addCustomButtons(toolbar);

		// The scroll pane does not exist yet during the first build in buildUI; later rebuilds
		// swap the new table into the existing viewport.
		if (scrollPane != null) {
			scrollPane.setViewportView(outlineTable);
		}

		if (getMessageProperty() != null) {
			outlineTable.setDragEnabled(true);
			TestPropertyTransferHandler.enable(outlineTable);
		}

		// Puts a drop target on the table whenever a context item exists, with link as its default
		// action.
		if (contextItem != null) {
			DropTarget target = new DropTarget(outlineTable, new JTableTestPropertyDropTarget(contextItem, outlineTable));
			target.setDefaultActions(DnDConstants.ACTION_LINK);
		}

		// Observers get the old and new tables so they can move their own hooks; the old value is
		// null on the first build.
		getPropertyChangeSupport().firePropertyChange(Editor.OUTLINE_TABLE_PROPERTY, oldOutlineTable, newOutlineTable);
	}

	@Override
	public void release() {
		super.release();

		// Removes every caret listener from the source view's input area, and also releases any
		// that are SourceEditorCaretUpdater instances.
		XmlSourceEditorView sourceView = getEditor().getSourceEditor();
		if (sourceView != null && sourceView.getInputArea() != null) {
			for (CaretListener cl : sourceView.getInputArea().getCaretListeners()) {
				sourceView.getInputArea().removeCaretListener(cl);
				if (cl instanceof SourceEditorCaretUpdater) {
					((SourceEditorCaretUpdater) cl).release();
				}
			}
		}

		// Detaches this view's listeners and releases the table and preview corner so they stop
		// reacting after the view is gone.
		if (outlineTable != null) {
			outlineTable.getTreeTableModel().removeTreeModelListener(treeModelListener);
			outlineTable.release();
			if (treeSelectionListener != null) {
				outlineTable.removeTreeSelectionListener(treeSelectionListener);
			}
		}

		if (previewCorner != null) {
			previewCorner.release();
		}
		PropertyExpansionPopupListener.disable(popup);
	}

	/**
	 * Navigation buttons come first, then glue, then the help button at the far end; helpButton is
	 * kept so setToolbarEnabled can leave it enabled.
	 */
	protected Component buildToolbar() {
		toolbar = UISupport.createToolbar();

		addToolbarButtons(toolbar);
		toolbar.addGlue();

		AbstractAction helpAction = new ShowOnlineHelpAction("/features/editors/request/outline/start");

		JButton helpButton = UISupport.createToolbarButton(helpAction);
		this.helpButton = helpButton;

		toolbar.addFixed(helpButton);
		return toolbar;
	}

	/**
	 * Each button only fires a synthetic key stroke at the table, so the actual collapse, expand
	 * and move behaviour comes from the table's key handling.
	 */
	protected void addToolbarButtons(JXToolBar toolbar) {
		toolbar.addFixed(UISupport.createToolbarButton(new CollapseChildrenAction()));
		toolbar.addRelatedGap();
		toolbar.addFixed(UISupport.createToolbarButton(new ExpandChildrenAction()));
		toolbar.addRelatedGap();
		toolbar.addFixed(UISupport.createToolbarButton(new CollapseSiblingsAction()));
		toolbar.addRelatedGap();
		toolbar.addFixed(UISupport.createToolbarButton(new ExpandSiblingsAction()));
		toolbar.addRelatedGap();
		toolbar.addFixed(UISupport.createToolbarButton(new NextSiblingAction()));
		toolbar.addRelatedGap();
		toolbar.addFixed(UISupport.createToolbarButton(new PreviousSiblingAction()));
		toolbar.addRelatedGap();
		toolbar.addFixed(UISupport.createToolbarButton(new ToParentAction()));
		toolbar.addRelatedGap();
		toolbar.addFixed(UISupport.createToolbarButton(new ToChildAction()));
		toolbar.addUnrelatedGap();

		// Adds the table's own buttons after the shared ones; rebuildOutlineTable swaps these when
		// the table type changes.
		outlineTable.addCustomButtons(toolbar);
	}

	public final OutlineTreeNode getSelectedTreeNode() {
		return outlineTable == null ? null : outlineTable.getSelectedTreeNode();
	}

	/**
	 * getComponent builds the UI on first use, so the returned table exists even if the view was
	 * never shown.
	 */
	public AbstractOutlineTreeTable getOutlineTable() {
		getComponent();
		return outlineTable;
	}

	public int getSelectedRow() {
		if (outlineTable == null) {
			return -1;
		}

		return outlineTable.getSelectedRow();
	}

	/**
	 * Moves the table's selection to the node at the given line and column, then reports the
	 * location the table now holds.
	 */
	public XmlLocation setCurrentOffset(int line, int offset) {
		getComponent();
		if (outlineTable != null) {
			outlineTable.setCurrentOffset(line, offset);
		}

		return getEditorLocation();
	}

	/**
	 * Returns true even before the table exists. An oversized message shows an info message and
	 * queues a switch to the first view, but activation still continues and the caret position is
	 * applied only when there is text.
	 */
	public boolean activate(XmlLocation location) {
		String xml = getXml();
		if (outlineTable == null) {
			return true;
		}

		long limit = SoapUI.getSettings().getLong(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, 200000);
		if (xml != null && limit > 0 && xml.length() > limit) {
			UISupport.showInfoMessage("Message size exceeds Outline Editor Limit (" + xml.length() + ")");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getEditor().selectView(0);
				}
			});
		}

		super.activate(location);

		if (xml != null && location != null) {
			setCurrentOffset(location.getLine(), location.getColumn());
		}

		return true;
	}



	/**
	 * Lazily builds the UI on the first call; later calls return the same panel.
	 */
	public JComponent getComponent() {
		if (mainPanel == null) {
			buildUI();
		}

		return mainPanel;
	}

	public XmlLocation getEditorLocation() {
		if (outlineTable == null) {
			return null;
		}

		return outlineTable.getEditorLocation();
	}

	public void documentUpdated() {
		// The flag makes re-entrant calls, such as those caused by the view's own document write,
		// return without reloading.
		if (!updatingDocument) {
			try {
				updatingDocument = true;
				contentChange();
			} finally {
				updatingDocument = false;
			}
		}
	}

	private void setToolbarEnabled(boolean enabled) {
		if (toolbar == null) {
			return;
		}

		// the help button stays enabled when the rest of the toolbar is disabled
		for (int c = 0; c < toolbar.getComponentCount(); c++) {
			if (!enabled && toolbar.getComponentAtIndex(c) == this.helpButton)
				continue;

			toolbar.getComponentAtIndex(c).setEnabled(enabled);
		}
	}

	/**
	 * Builds the UI first so the editable flag reaches a real table instead of being dropped.
	 */
	public void setEditable(boolean b) {
		getComponent();
		if (outlineTable != null) {
			outlineTable.setEditable(b);
		}
	}

	public void locationChanged(EditorLocation<XmlDocument> location) {
		if (outlineTable == null) {
			return;
		}

		if (location != null) {
			// Selection events are suppressed only for the duration of the move, so a location
			// change coming from the editor is not echoed back as a new one.
			suppressSelectionEvents = true;
			setCurrentOffset(location.getLine(), location.getColumn());
			suppressSelectionEvents = false;
		}
	}

	public void setLocation(EditorLocation<XmlDocument> location) {
		locationChanged(location);
	}

	public ModelItem getContextModelItem() {
		return contextItem;
	}

	public String getNameForCreation() {
		return null;
	}

	/**
	 * Offers the selected node's text as the value when creating a property, or null with nothing
	 * selected.
	 */
	public String getValueForCreation() {
		OutlineTreeNode selectedTreeNode = outlineTable.getSelectedTreeNode();
		return selectedTreeNode != null ? selectedTreeNode.getNodeText() : null;
	}

	public void insertPropertyExpansion(PropertyExpansion expansion, Point localPoint) {
		// Ignores localPoint and writes into the cell recorded when the popup opened.
		outlineTable.setValueAt(expansion.toString(), popupRow, popupColumn);
	}

	public boolean isInspectable() {
		return true;
	}

	public boolean saveDocument(boolean silent) {
		// Passes no event, so the column check is skipped and the table's text is always pushed.
		// The method reports success regardless of the outcome.
		updateDocumentContentsFromOutline(null);

		return true;
	}

	protected void updateDocumentContentsFromOutline(XmlTreeTableModelEvent event) {
		if (outlineTable == null || updatingDocument) {
			return;
		}

		// Events with column -1 leave the document untouched; only events with a real column, or a
		// save with no event, reach the write.
		if (getDocument() == null || (event != null && event.getColumn() == -1)) {
			return;
		}

		try {
			updatingDocument = true;
			String xml = outlineTable.getXml();
			if (xml != null) {
				// Writes with the raw content type so JSON stays JSON. The flag is still set here,
				// so the documentUpdated this write may cause does not reload the table.
				getDocument().setDocumentContent(new DocumentContent(getRawContentType(), xml));
			}
		} finally {
			updatingDocument = false;
		}
	}

	protected void fireKeyEvent(int modifer, int keyCode, char keyChar) {
		// Builds a KEY_PRESSED event stamped with the current time and dispatches it directly to
		// the table, as if the key had been typed there.
		outlineTable.dispatchEvent(new KeyEvent(outlineTable, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifer,
				keyCode, keyChar));
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The old value is captured before assignment; the property change support fires nothing when
	 * the old and new values are equal.
	 */
	private void updateEnabledState(boolean enabled) {
		boolean oldEnabled = this.enabled;
		this.enabled = enabled;
		getPropertyChangeSupport().firePropertyChange(ENABLED_PROPERTY, oldEnabled, this.enabled);
	}

	public Mode getMode() {
		return mode;
	}

	private final class InternalTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent arg0) {
			// Ignores selection changes made by locationChanged so they are not reported back as
			// user navigation.
			if (suppressSelectionEvents) {
				return;
			}

			// Fires a location change only when a node is selected and the table can produce a
			// location for it.
			if (outlineTable.getSelectedTreeNode() != null) {
				XmlLocation location = outlineTable.getEditorLocation();
				if (location != null) {
					fireLocationChanged(location);
				}
			}
		}
	}

	/**
	 * Every kind of model change goes to updateDocumentContentsFromOutline. Each event is cast to
	 * XmlTreeTableModelEvent, so the table model must emit that type.
	 */
	private final class InternalTreeModelListener implements TreeModelListener {
		public void treeNodesChanged(TreeModelEvent e) {
			updateFromOutline((XmlTreeTableModelEvent) e);
		}

		private void updateFromOutline(XmlTreeTableModelEvent e) {
			updateDocumentContentsFromOutline(e);
		}

		public void treeNodesInserted(TreeModelEvent e) {
			updateFromOutline((XmlTreeTableModelEvent) e);
		}

		public void treeNodesRemoved(TreeModelEvent e) {
			updateFromOutline((XmlTreeTableModelEvent) e);
		}

		public void treeStructureChanged(TreeModelEvent e) {
			updateFromOutline((XmlTreeTableModelEvent) e);
		}

	}

	public final class CollapseChildrenAction extends AbstractAction {
		public CollapseChildrenAction() {
			putValue(SHORT_DESCRIPTION, "Collapse all children of the current node (ALT-SHIFT-C)");
			putValue(SMALL_ICON, UISupport.createImageIcon("/collapse_children.gif"));
		}

		public void actionPerformed(ActionEvent e) {
			// Sends ALT+SHIFT+C to the table, matching the shortcut given in the tooltip.
			fireKeyEvent((ActionEvent.ALT_MASK | ActionEvent.SHIFT_MASK), KeyEvent.VK_C, 'c');
		}
	}

	public final class ExpandChildrenAction extends AbstractAction {
		public ExpandChildrenAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/expand_children.gif"));
			putValue(SHORT_DESCRIPTION, "Expand all children of the current node (ALT-SHIFT-E)");
		}

		public void actionPerformed(ActionEvent e) {
			// Sends ALT+SHIFT+E to the table, matching the shortcut given in the tooltip.
			fireKeyEvent((ActionEvent.ALT_MASK | ActionEvent.SHIFT_MASK), KeyEvent.VK_E, 'e');
		}
	}

	public final class CollapseSiblingsAction extends AbstractAction {
		public CollapseSiblingsAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/collapse_siblings.gif"));
			putValue(SHORT_DESCRIPTION, "Collapse all siblings of the current node (ALT-CTRL-C)");
		}

		public void actionPerformed(ActionEvent e) {
			// Sends ALT+CTRL+C; the CTRL mask instead of SHIFT is what separates siblings from
			// children.
			fireKeyEvent((ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK), KeyEvent.VK_C, 'c');
		}
	}

	public final class ExpandSiblingsAction extends AbstractAction {
		public ExpandSiblingsAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/expand_siblings.gif"));
			putValue(SHORT_DESCRIPTION, "Expand all siblings of the current node (ALT-CTRL-E)");
		}

		public void actionPerformed(ActionEvent e) {
			// Sends ALT+CTRL+E to expand siblings, the counterpart of the collapse-siblings
			// stroke.
			fireKeyEvent((ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK), KeyEvent.VK_E, 'e');
		}
	}

	public final class NextSiblingAction extends AbstractAction {
		public NextSiblingAction() {
			putValue(SHORT_DESCRIPTION, "Selects the next sibling of the current node (ALT-DOWN)");
			putValue(SMALL_ICON, UISupport.createImageIcon("/next_sibling.gif"));
		}

		public void actionPerformed(ActionEvent e) {
			// Arrow keys have no character, so CHAR_UNDEFINED is passed as the key character.
			fireKeyEvent(ActionEvent.ALT_MASK, KeyEvent.VK_DOWN, (char) KeyEvent.CHAR_UNDEFINED);
		}
	}

	public final class PreviousSiblingAction extends AbstractAction {
		public PreviousSiblingAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/previous_sibling.gif"));
			putValue(SHORT_DESCRIPTION, "Selects the previous sibling or parent of the current node (ALT-UP)");
		}

		public void actionPerformed(ActionEvent e) {
			// Sends ALT+UP to the table, matching the shortcut given in the tooltip.
			fireKeyEvent(ActionEvent.ALT_MASK, KeyEvent.VK_UP, (char) KeyEvent.CHAR_UNDEFINED);
		}
	}

	public final class ToParentAction extends AbstractAction {
		public ToParentAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/to_parent.gif"));
			putValue(SHORT_DESCRIPTION, "Selects the parent of the current node (ALT-LEFT)");
		}

		public void actionPerformed(ActionEvent e) {
			// Sends ALT+LEFT to the table, matching the shortcut given in the tooltip.
			fireKeyEvent(ActionEvent.ALT_MASK, KeyEvent.VK_LEFT, (char) KeyEvent.CHAR_UNDEFINED);
		}
	}

	public final class ToChildAction extends AbstractAction {
		public ToChildAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/to_child.gif"));
			putValue(SHORT_DESCRIPTION, "Selects the first child of the current node or the current node's sibling (ALT-RIGHT)");
		}

		public void actionPerformed(ActionEvent e) {
			// Sends ALT+RIGHT to the table, matching the shortcut given in the tooltip.
			fireKeyEvent(ActionEvent.ALT_MASK, KeyEvent.VK_RIGHT, (char) KeyEvent.CHAR_UNDEFINED);
		}
	}
}
