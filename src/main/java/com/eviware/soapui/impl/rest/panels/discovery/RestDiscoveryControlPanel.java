/*
 * Toolbar for the discovery panel: a method chooser, a record toggle, a Done button and a status
 * area showing how many requests were recorded, with an animated indicator. User actions go to the
 * RestDiscoveryController; in return the controller notifies this panel of method changes, which
 * select the matching combo item, and of discovered requests and recording completion, which
 * update the count, enable Done and stop the animation. Recording starts as soon as the panel is
 * built, because the constructor clicks the record toggle.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;
import com.eviware.soapui.impl.wsdl.support.IconAnimator;
import com.eviware.soapui.model.support.AnimatableItem;
import com.eviware.soapui.support.UISupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class RestDiscoveryControlPanel extends JPanel implements RestDiscoveryMethodChangeListener {
    private JLabel requestCountLabel;
    private JToggleButton recordButton;
    private final JButton doneButton = new JButton("Done");
    private RestDiscoveryController controller;
    private JLabel recordingLabel;
    private IconAnimator<RecordingIndicator> recordingAnimator;
    private JComboBox methodComboBox;

    public RestDiscoveryControlPanel(RestDiscoveryController controller) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.controller = controller;

        recordingAnimator = new IconAnimator<RecordingIndicator>(new RecordingIndicator(),
                "/record_1.gif", "/record.gif", 2);

        // The controls must exist before doClick, since the record action reads recordButton;
        // doClick selects the toggle and runs the action, which starts recording and the
        // animation.
        buildControls();
        controller.addDiscoveredRequestListener(new DiscoveredRequestCountUpdater());
        recordButton.doClick();
    }

    @Override
    public void onMethodChange(RestDiscoveryMethod method) {
        // setSelectedIndex also fires the combo box's action listener, which passes the selected
        // method back to controller.chooseDiscoveryMethod.
        for (int i = 0; i < methodComboBox.getItemCount(); i++) {
            if (method.equals(methodComboBox.getItemAt(i))) {
                methodComboBox.setSelectedIndex(i);
            }
        }
    }

    private void buildControls() {
        add(new JLabel("Discover using:"));
        methodComboBox = new JComboBox<RestDiscoveryMethod>(RestDiscoveryMethod.values());
        methodComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                RestDiscoveryMethod method;
                // Any user selection is forwarded straight to the controller; the card and help
                // switching happen in the controller's method-change listeners.
                method = (RestDiscoveryMethod) methodComboBox.getItemAt(methodComboBox.getSelectedIndex());
                controller.chooseDiscoveryMethod(method);
            }
        });
        add(methodComboBox);

        add(new JSeparator(JSeparator.VERTICAL));

        recordButton = new JToggleButton(new RecordHttpTrafficAction());
        recordButton.setName("recordButton");
        add(recordButton);

        doneButton.setName("doneButton");
        // Done stays disabled until the count updater sees at least one discovered request.
        doneButton.setEnabled(false);
        doneButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.recordingDone();

            }
        });
        add(doneButton);

        add(buildStatusPanel());
    }

    private JPanel buildStatusPanel() {
        final JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statusPanel.setBackground(new Color(102, 102, 102));
        recordingLabel = new JLabel("Recorded requests: ");
        recordingLabel.setIcon(UISupport.createImageIcon("/record_1.gif"));
        recordingLabel.setForeground(Color.WHITE);
        statusPanel.add(recordingLabel);
        requestCountLabel = new JLabel("0");
        requestCountLabel.setName("requestCountLabel");
        requestCountLabel.setForeground(Color.WHITE);
        statusPanel.add(requestCountLabel);

        // Widen the panel once it has been laid out
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The size is read here, after layout, because before layout it is zero; fixing it
                // as the preferred size keeps the status area from being squeezed below its
                // laid-out width.
                Dimension dimension = new Dimension(statusPanel.getWidth() + 35, statusPanel.getHeight());
                statusPanel.setPreferredSize(dimension);
                statusPanel.updateUI();
            }
        });
        return statusPanel;
    }

    private class RecordHttpTrafficAction extends AbstractAction {
        public RecordHttpTrafficAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/record_http_false.gif"));
            putValue(SHORT_DESCRIPTION, "Start recording");

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // When the action runs, isSelected already holds the toggle's new state, so selected
            // means start recording and unselected means pause; each branch also resets the icon
            // and tooltip for the next click.
            if (recordButton.isSelected()) {
                recordButton.setIcon(UISupport.createImageIcon("/record_http_true.gif"));
                recordButton.setToolTipText("Stop recording");
                recordButton.setSelected(true);
                controller.startRecording();
                recordingAnimator.start();
            } else {
                controller.pauseRecording();
                recordButton.setIcon(UISupport.createImageIcon("/record_http_false.gif"));
                recordButton.setToolTipText("Start recording");
                recordButton.setSelected(false);
                recordingAnimator.stop();
            }
        }

    }

    private class DiscoveredRequestCountUpdater implements DiscoveredRequestListener {

        @Override
        public void requestDiscovered(DiscoveredRequest discoveredRequest, ModelBuilder model) {
            // The count comes from the model each time instead of being counted here, so the label
            // always matches the builder's total.
            requestCountLabel.setText(String.valueOf(model.getNumberOfDiscoveredRequests()));
            doneButton.setEnabled(model.getNumberOfDiscoveredRequests() > 0);
        }

        @Override
        public void recordingDone(ModelBuilder model) {
            // Only the animation stops; the count label and Done button keep their last state.
            recordingAnimator.stop();
        }
    }

    private class RecordingIndicator implements AnimatableItem {

        @Override
        public void setIcon(ImageIcon imageIcon) {
            // Receives each frame icon from recordingAnimator and shows it on the status label.
            recordingLabel.setIcon(imageIcon);
        }

        @Override
        public String getName() {
            return "REST Discovery Recording Indicator";
        }
    }
}
