/*
 * Draws a Coverage value in a table cell as text labels beside a coverage bar. One instance paints
 * every cell of its column, so each call resets all texts, colours and the background. In
 * assertions-only mode only one label is shown; otherwise left and right labels sit side by side.
 * The owning panel sets the initialized flag, and while it is false the labels show "?" and the
 * fraction appears only for values with elements.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageColors;
import com.eviware.soapui.impl.coverage.FormatCoverage;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for Coverage tables; handles assertions or total coverages
 *
 */

public class CoverageRenderer extends JPanel implements TableCellRenderer {
    /**
     * Both backgrounds are captured lazily on the first render, because they depend on the table.
     */
    private Color defaultBackground;
    private Color selectedBackground;
    private JLabel leftLabel;
    private JLabel rightLabel;
    private CoverageBar barView;
    private boolean assertionsOnly;
    private boolean initialized;

    public CoverageRenderer(boolean assertionsOnly) {
        // Two equal cells, 5 pixels apart: the labels on one side, the bar on the other.
        super(new GridLayout(1, 2, 5, 0));
        // Defaults to true, so renderers whose owner never calls setInitialized, such as the
        // assertion table's, show figures at once.
        initialized = true;

        this.assertionsOnly = assertionsOnly;

        setBackground(null);

        leftLabel = new JLabel();
        rightLabel = new JLabel();

        // In assertions-only mode leftLabel is created but never added, so setting its text has no
        // visible effect.
        if (assertionsOnly) {
            rightLabel.setHorizontalAlignment(SwingConstants.CENTER);
            add(rightLabel);
        } else {
            leftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            rightLabel.setHorizontalAlignment(SwingConstants.LEFT);
            JPanel labelsPanel = new JPanel(new GridLayout(1, 2));
            labelsPanel.setBackground(null);
            labelsPanel.add(leftLabel);
            labelsPanel.add(rightLabel);

            add(labelsPanel);
        }

        barView = new CoverageBar();
        barView.setHorizontalAlignment(SwingConstants.CENTER);

        add(barView);
    }

    public void setInitialized(boolean b) {
        initialized = b;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The default background comes from a plain renderer for the same cell, unselected, so it
        // follows the look and feel. The selected colour matches the tree table's selection
        // background.
        if (selectedBackground == null || defaultBackground == null) {
            Component selComp =
                    new DefaultTableCellRenderer().getTableCellRendererComponent(table, value, false, false, row,
                            column);
            defaultBackground = selComp.getBackground();
            selectedBackground = new Color(0x9a, 0xe6, 0xff);

        }

        // Fallback for values that are not Coverage: "?" on the left, empty on the right, "?/?" on
        // the bar.
        String left = "?";
        String right = "";
        String bartext = "?/?";
        Coverage coverage = null;

        if (value instanceof Coverage) {
            coverage = (Coverage) value;
            FormatCoverage cov = new FormatCoverage(coverage);
            cov.setAssertionsOnly(assertionsOnly);

            if (initialized) {
                left = cov.coveragePercent();
                right = cov.assertionsPercent();
            }

            // non-initialized components show the fraction only when they have elements
            if (initialized || coverage.getElementCount() > 0) {
                // Example: an uninitialized value with 0 elements keeps "?/?", while one with 5
                // elements shows its fraction.
                bartext = cov.coverageFraction();
            }
        }

        leftLabel.setText(left);
        rightLabel.setText(right);
        barView.setText(bartext);
        barView.setCoverage(coverage, initialized);

        // The special foreground is used only for initialized values with no elements. Every other
        // case is set back to black, since the instance is shared across cells.
        if (initialized && coverage != null && coverage.getElementCount() == 0) {
            leftLabel.setForeground(CoverageColors.NO_ELEMENTS_FG);
            rightLabel.setForeground(CoverageColors.NO_ELEMENTS_FG);
        } else {
            leftLabel.setForeground(Color.BLACK);
            rightLabel.setForeground(Color.BLACK);
        }

        setBackground(isSelected ? selectedBackground : defaultBackground);

        return this;
    }
}
