/*
 * Lets the user pick one request test step from a combo box and tick which of that request's
 * parameters should be used. Choosing a combo entry runs getRequestParameterNames, which flattens
 * the request's form particle tree through collectParticleNames. ParametersList.setItems then
 * loads the resulting names, each one ticked at first. The check list keeps its model, JList and
 * tick flags in static fields, so every ParametersList shares one state, and the flag list must
 * stay aligned by index with the list model. After the dialog closes, callers read confirmed,
 * getSelectedRequest and getSelectedParameters.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlRequestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.ContainerXmlEditorParticle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

class SelectParametersDialog extends SimpleDialog {
	public RequestsComboBox comboBox;
	public ParametersList list;

	public SelectParametersDialog(List<WsdlTestStep> testSteps) {
		super("Create Data-Driven Loop",
				"Select the request TestStep and request parameters to be set.",
				null, true, false);
		this.testSteps = testSteps;
	}

	/**
	 * Set to true only by handleOk once at least one parameter is ticked, so callers can tell an
	 * accepted dialog from a cancelled one.
	 */
	public boolean confirmed = false;

	private List<WsdlTestStep> testSteps;

	/**
	 * Puts child into parent at pos and a fresh top-padded panel into parent's centre, then
	 * returns that panel so the next section nests inside it; chained calls stack sections from
	 * top to bottom.
	 */
	private static JPanel addSection(JComponent parent, JComponent child,
			String pos) {
		JPanel panel = new JPanel(new BorderLayout());
		parent.add(child, pos);
		parent.add(panel, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
		return panel;
	}

	/**
	 * Finds the first step whose name equals testStepName and flattens its request form into leaf
	 * parameter names. Returns null when no step matches, or when the step is neither a
	 * WsdlTestRequestStep nor a RestTestRequestStep.
	 */
	static List<String> getRequestParameterNames(List<WsdlTestStep> testSteps,
			String testStepName) {
		WsdlTestStep modelItem = null;
		for (WsdlTestStep ts : testSteps) {
			if (testStepName.equals(ts.getName())) {
				modelItem = ts;
				break;
			}
		}
		List<String> paramNames = null;
		if (modelItem != null && modelItem instanceof WsdlTestRequestStep) {

			WsdlRequestFormEditorModel m = new WsdlRequestFormEditorModel(
					((WsdlTestRequestStep) modelItem).getTestRequest());
			// The WSDL form model is loaded with the step's current "Request" property value so
			// its particles reflect the request content; the REST model below is built from the
			// request object alone.
			m.setXml(((WsdlTestRequestStep) modelItem).getPropertyValue("Request"));
			FormEditorParticle rootParticle = m.getRootParticle();
			paramNames = new ArrayList<String>();
			collectParticleNames(rootParticle, paramNames);
		}
		if (modelItem != null && modelItem instanceof RestTestRequestStep) {
			RestFormEditorModel m = new RestFormEditorModel(
					((RestTestRequestStep) modelItem).getTestRequest());
			FormEditorParticle rootParticle = m.getRootParticle();
			paramNames = new ArrayList<String>();
			collectParticleNames(rootParticle, paramNames);
		}
		return paramNames;
	}

	/**
	 * Depth-first walk that adds each leaf particle's name once, in first-seen order. A particle
	 * counts as a leaf when it is neither a sequence nor a container, or when it has no children.
	 * For example, a sequence holding leaf a and a container with children c and a yields [a, c].
	 */
	private static void collectParticleNames(FormEditorParticle particle,
			List<String> paramNames) {
		List<FormEditorParticle> particleList = new ArrayList<FormEditorParticle>();
		if (particle instanceof SequenceEditorParticle) {
			FormEditorParticle[] ramParticleArray = ((SequenceEditorParticle) particle)
					.getParticles();
			for (FormEditorParticle fep : ramParticleArray)
				particleList.add(fep);
		} else if (particle instanceof ContainerXmlEditorParticle) {
			for (int i = 0; i < ((ContainerXmlEditorParticle) particle)
					.getCount(); i++)
				particleList
						.add(((ContainerXmlEditorParticle) particle).get(i));
		}
		if (particleList.size() == 0) {
			String name = particle.getName();
			if (!paramNames.contains(name)) {
				paramNames.add(name);
			}
		} else if (particleList != null) {
			for (FormEditorParticle pl : particleList) {
				String name = pl.getName();
				// Excluding RefCodes and RefCode
				if (!name.equals("RefCodes") && !name.equals("RefCode")) {
					collectParticleNames(pl, paramNames);
				}
			}
		}
	}

	/**
	 * Combo of all test step names; each selection change reloads the parameter list for the
	 * chosen step, or empties it when nothing is selected.
	 */
	private class RequestsComboBox extends JComboBox {
		public RequestsComboBox() {
			super(ModelSupport.getNames(testSteps));
			setPreferredSize(new Dimension(400, getPreferredSize().height));
			addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (comboBox.getSelectedItem() != null) {
						ParametersList.setItems(getRequestParameterNames(
								testSteps, comboBox.getSelectedItem()
										.toString()));
					} else {
						ParametersList.clear();
					}

				}
			});
		}

	}

	/**
	 * Check list whose state lives in static fields: selectedFlags holds one tick flag per list
	 * model entry at the same index, and the renderer and the mouse and key handlers all read or
	 * toggle it by row index.
	 */
	private static class ParametersList extends JPanel {

		private static DefaultListModel listModel;
		private static JList list;
		private static List<Boolean> selectedFlags = new ArrayList<Boolean>();

		public ParametersList() {

			super(new BorderLayout());

			listModel = new DefaultListModel();
			list = new JList(listModel);
			list.setCellRenderer(new CheckListCellRenderer());
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			list.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					Point p = e.getPoint();
					int index = list.locationToIndex(p);
					// Only a press within the first 20 pixels of a row, where the check box is
					// drawn, toggles its flag; a press further right just highlights the row.
					if (index != -1 && list.isEnabled() && p.x < 20) {

						selectedFlags.set(index, !selectedFlags.get(index));
						list.repaint();
					}
				}

			});

			// Handle spacebar pressed
			list.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					int index = list.getSelectedIndex();
					// Toggles the tick of the highlighted row; nothing happens when no row is
					// highlighted.
					if (e.getKeyChar() == ' ' && index != -1) {
						selectedFlags.set(index, !selectedFlags.get(index));
						list.repaint();
					}
				}
			});

			JScrollPane scrollPane = new JScrollPane(list);
			scrollPane.setPreferredSize(new Dimension(400, 200));
			add(scrollPane, BorderLayout.CENTER);

		}

		/**
		 * Clears first so flags and model restart in step, then appends each name with its flag
		 * set to true, so every parameter starts ticked.
		 */
		public static void setItems(List<String> names) {
			clear();
			for (String name : names) {
				selectedFlags.add(true);
				listModel.addElement(name);
			}
		}

		/**
		 * Returns the names whose flag is true, in list order; the result is empty when nothing is
		 * ticked or the list is empty.
		 */
		public static List<String> getSelectedItems() {
			List<String> selectedItems = new ArrayList<String>();
			for (int i = 0; i < selectedFlags.size(); i++) {
				if (selectedFlags.get(i)) {
					selectedItems.add((String) listModel.get(i));
				}
			}
			return selectedItems;
		}

		public static void clear() {
			listModel.clear();
			selectedFlags.clear();

		}

		private void selectAll() {
			for (int i = 0; i < selectedFlags.size(); i++) {
				selectedFlags.set(i, true);
			}
			// Repainting is needed because the flags live outside the list model, so changing them
			// fires no model event that would redraw the rows.
			list.repaint();
		}

		private void deselectAll() {
			for (int i = 0; i < selectedFlags.size(); i++) {
				selectedFlags.set(i, false);
			}
			list.repaint();
		}

		public class CheckListCellRenderer extends JCheckBox implements
				ListCellRenderer {

			public CheckListCellRenderer() {
				setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			}

			/**
			 * One check box is reused for every row: its text and tick come from the row's value
			 * and the flag at index, and its colours depend on whether the row is highlighted.
			 */
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				setText(value.toString());
				setSelected(selectedFlags.get(index));
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				return this;
			}

		}

	}

	private class SelectAllAction extends AbstractAction {
		public SelectAllAction() {
			super("Select All");
			putValue(Action.SHORT_DESCRIPTION, "Selects all items in the list");
		}

		public void actionPerformed(ActionEvent e) {
			list.selectAll();
		}
	}

	private class UnselectAllAction extends AbstractAction {
		public UnselectAllAction() {
			super("Unselect All");
			putValue(Action.SHORT_DESCRIPTION,
					"Unselects all items in the list");
		}

		public void actionPerformed(ActionEvent e) {
			list.deselectAll();
		}
	}

	/**
	 * Returns the chosen step name, or an empty string when nothing is selected.
	 */
	public String getSelectedRequest() {
		if (comboBox.getSelectedItem() != null) {
			return comboBox.getSelectedItem().toString();
		} else {
			return "";
		}
	}

	/**
	 * Turns the ticked names from the shared list state into an array; its length drives the check
	 * in handleOk.
	 */
	public String[] getSelectedParameters() {
		return ParametersList.getSelectedItems().toArray(new String[0]);
	}

	/**
	 * Builds a vertical stack of nested sections: a label, the step combo, two explanatory labels,
	 * then the check list with the Select All and Unselect All buttons to its right.
	 */
	@Override
	protected Component buildContent() {
		JPanel panel = UISupport.createEmptyPanel(5, 15, 15, 15);

		JPanel panel1 = addSection(panel, new JLabel("Request TestStep:",
				SwingConstants.LEFT), BorderLayout.NORTH);
		JPanel panel2 = new JPanel(new BorderLayout());
		comboBox = new RequestsComboBox();
		panel2.add(comboBox, BorderLayout.WEST);

		JPanel panel3 = addSection(panel1, panel2, BorderLayout.NORTH);

		JPanel panel4 = new JPanel(new BorderLayout());
		panel4.add(new JLabel("Request parameters to be configured:",
				SwingConstants.LEFT), BorderLayout.NORTH);
		panel4.add(
				new JLabel(
						"(The DataSource will have columns with these names)",
						SwingConstants.LEFT), BorderLayout.CENTER);
		JPanel panel5 = addSection(panel3, panel4, BorderLayout.NORTH);

		// The list must exist before the first combo selection below, because the combo listener
		// writes into the list's static model.
		list = new ParametersList();

		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));

		panel5.add(list, BorderLayout.CENTER);
		panel5.add(listPanel, BorderLayout.EAST);

		JButton selectAll = new JButton(new SelectAllAction());

		JButton unselectAll = new JButton(new UnselectAllAction());

		// Nests the two buttons so Select All sits above Unselect All at the top of the right-hand
		// column.
		addSection(addSection(listPanel, selectAll, BorderLayout.NORTH),
				unselectAll, BorderLayout.NORTH);

		// Selecting the first step fires the combo's action listener, which fills the parameter
		// list for that step before the dialog shows.
		comboBox.setSelectedIndex(0);

		return panel;
	}

	@Override
	protected boolean handleOk() {
		// Keeps the dialog open while no parameter is ticked, so an accepted dialog always has at
		// least one parameter.
		if (getSelectedParameters().length == 0) {
			UISupport.showErrorMessage("Please select the request parameter(s).");
			return false;
		}

		confirmed = true;
		return true;
	}
}
