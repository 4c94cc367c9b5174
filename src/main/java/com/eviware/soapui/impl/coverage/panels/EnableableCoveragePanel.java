/*
 * Extends the coverage panel with an "Enable Coverage" checkbox placed before the standard toolbar
 * buttons. Ticking it while the report is uninitialized runs the report's init, showing an
 * hourglass cursor and an error dialog on failure. The checkbox starts from the model item's "Auto
 * prepare" setting. Its listener is attached first, so a true setting starts initialization during
 * construction. The checkbox also serves as the target for walkthrough slides.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.GuidedComponent;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class EnableableCoveragePanel extends CoveragePanel implements GuidedComponent {

    /**
     * Stays null when the license check skips toolbar creation.
     */
    private JCheckBox enableCheckBox;

    public EnableableCoveragePanel(ProjectCoverage report, boolean includeContentTab, String helpUrl) {
        super(report, includeContentTab, helpUrl);

    }

    /**
     * Runs inside the superclass constructor, before this class's constructor body. Because
     * enableCheckBox has no field initializer, the value assigned here is not overwritten
     * afterwards.
     */
    @Override
    protected void addToolbarButtons(JXToolBar toolbar) {
        enableCheckBox = new JCheckBox("Enable Coverage");
        enableCheckBox.setOpaque(false);
        toolbar.addFixed(UISupport.setFixedSize(enableCheckBox, 130, 20));

        enableCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // Ticking only initializes. Unticking does not undo it, and a report that is
                // already initialized is left alone.
                if (!getReport().isInitialized() && enableCheckBox.isSelected()) {
                    try {
                        UISupport.setHourglassCursor();
                        getReport().init();
                        Analytics.trackAction(ReadyApiActions.ENABLE_COVERAGE);
                    } catch (Exception e) {
                        UISupport.showErrorMessage(e);
                    } finally {
                        UISupport.resetCursor();
                    }
                }
            }
        });

        super.addToolbarButtons(toolbar);

        // The setting is applied after the listener is attached. Changing from unticked to ticked
        // fires itemStateChanged, so a true setting triggers init at once.
        enableCheckBox.setSelected(getReport().getModelItem().getSettings().getBoolean("Auto prepare"));
    }

    /**
     * Returns false when the checkbox was never created.
     */
    public boolean isCoverageEnabled() {
        if (enableCheckBox != null && enableCheckBox.isSelected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Points the walkthrough slide at the checkbox, which is null if construction skipped the
     * toolbar.
     */
    @Override
    public void showFeatureSlide(WalkthroughFeature walkthroughFeature) {
        FeatureSlide.showFeatureForComponent(walkthroughFeature, enableCheckBox);
    }
}
