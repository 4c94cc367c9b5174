package com.welvitro.ready.ui.panel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows a project's description below its overview, as read-only wrapped text.
 */
public class ProjectDescriptionPanel extends JPanel {

    public ProjectDescriptionPanel(String description) {
        super(new BorderLayout());
        JTextArea text = new JTextArea(description);
        text.setEditable(false);
        text.setOpaque(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        add(text, BorderLayout.CENTER);
    }
}
