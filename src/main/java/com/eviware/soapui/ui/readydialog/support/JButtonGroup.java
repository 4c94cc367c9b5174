/*
 * Keeps at most one of a set of JButtons selected. One shared mouse listener is attached to each
 * added button; when a click arrives on a button that reports itself selected, all buttons are
 * cleared and that one is selected again. getSelectedButton reads the buttons' own state rather
 * than the stored field.
 */
package com.eviware.soapui.ui.readydialog.support;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;

public class JButtonGroup {
    private JButton selectedButton;
    private ArrayList<JButton> buttons = new ArrayList<JButton>();
    /**
     * One shared instance, so remove can detach exactly the listener that add attached.
     */
    SelectionListener selectionListener = new SelectionListener();

    public void add(JButton jb) {
        // Duplicates are ignored, so no button gets the listener twice.
        if (buttons.contains(jb)) {
            return;
        }
        jb.addMouseListener(selectionListener);
        buttons.add(jb);
    }

    public void remove(JButton jb) {
        if (buttons.contains(jb)) {
            jb.removeMouseListener(selectionListener);
            buttons.remove(jb);
        }
    }

    public void release() {
        // iterate over a copy, since remove() modifies the list
        for (JButton button : new ArrayList<JButton>(buttons)) {
            this.remove(button);
        }
    }

    public JButton getSelectedButton() {
        for (JButton button : buttons) {
            if (button.isSelected()) {
                return button;
            }
        }
        // Falls back to the first button when none is selected; an empty group makes get(0) throw
        // IndexOutOfBoundsException.
        return buttons.get(0);
    }

    class SelectionListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            JButton srcButton = (JButton) e.getSource();
            // Clicks on buttons that do not report selected are ignored.
            if (srcButton.isSelected()) {
                for (JButton jb : buttons) {
                    jb.setSelected(false);
                }
                selectedButton = srcButton;
                selectedButton.setSelected(true);
            }
        }
    }
}
