/*
 * Swing panel that shows per-API test statistics for one project. On construction and on every
 * reload, it asks ApiTestCounter for the counts and builds one of three views. A closed project
 * gets a panel with an open action, and a project with no counts gets a message with buttons for
 * adding APIs. Otherwise the panel builds a grid with one block per API: functional, load and
 * security rows, an optional virt row, and coverage. reload clears the panel and builds it again,
 * and release frees the counter and reloader that the panel creates itself.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.rest.actions.project.NewRestServiceAction;
import com.eviware.soapui.impl.rpc.actions.AddXmlRpcAction;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.AddWadlAction;
import com.eviware.soapui.impl.wsdl.actions.project.AddWsdlAction;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.welvitro.ready.db.model.CoverageResult;
import com.welvitro.ready.db.repository.CoverageResultRepository;
import com.welvitro.ready.ui.panel.ProjectDescriptionPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class ApiStatisticsTablePanel extends JPanel implements Releasable, Reloadable {
    private static final MessageSupport messages = MessageSupport.getMessages(ApiStatisticsTablePanel.class);
    private static final Logger log = Logger.getLogger(ApiStatisticsTablePanel.class);
    private final ApiTestCounter apiTestCounter;
    private StatisticsReloader statisticsReloader;
    private WsdlProject project;
    private OpenProjectAction openProjectAction;
    private DiscoverRestResourcesProAction discoverRestResourcesAction;
    private AddWsdlAction addWsdlAction;
    private AddWadlAction addWadlAction;
    private NewRestServiceAction newRestServiceAction;
    private AddXmlRpcAction addXmlRpcAction;
    private CoverageResultRepository coverageResultRepository;

    @Inject
    public ApiStatisticsTablePanel(@Assisted WsdlProject project, LatestRunsProvider latestRunsProvider, OpenProjectAction openProjectAction,
            DiscoverRestResourcesProAction discoverRestResourcesAction, AddWsdlAction addWsdlAction, AddWadlAction addWadlAction,
            NewRestServiceAction newRestServiceAction, AddXmlRpcAction addXmlRpcAction, CoverageResultRepository coverageResultRepository) {
        this.project = project;
        this.openProjectAction = openProjectAction;
        this.discoverRestResourcesAction = discoverRestResourcesAction;
        this.addWsdlAction = addWsdlAction;
        this.addWadlAction = addWadlAction;
        this.newRestServiceAction = newRestServiceAction;
        this.addXmlRpcAction = addXmlRpcAction;
        this.coverageResultRepository = coverageResultRepository;
        setLayout(GlobalStyles.growFillLayout());
        // The hourglass covers only the first build, which calculates counts and queries coverage
        // synchronously; reload does not change the cursor.
        UISupport.setHourglassCursor();
        apiTestCounter = new ApiTestCounter(project, latestRunsProvider, new LoadTestStatisticsProvider());
        statisticsReloader = new StatisticsReloader(project, this);
        buildContent();
        UISupport.resetCursor();
    }

    private void buildContent() {
        // Counts are calculated even for a closed project, and the closed check wins over an empty
        // list.
        List<ApiTestCount> testCounts = apiTestCounter.calculateApiTestCounts();
        if (!project.isOpen()) {
            buildClosedProjectPanel();
        } else if (testCounts.isEmpty()) {
            buildEmptyProjectPanel();
        } else {
            addApiTable(testCounts);
        }

    }

    private void addApiTable(List<ApiTestCount> testCounts) {
        JPanel panel = new JPanel(new MigLayout());
        // The table fills its own row; the description panel follows only when the project has a
        // non-empty description.
        panel.add(buildApiTable(testCounts), "wrap");
        String description = project.getDescription();
        if (!StringUtils.isNullOrEmpty(description)) {
            panel.add(new ProjectDescriptionPanel(description));
        }
        JScrollPane apiStatisticsScroll = new JScrollPane(panel);
        apiStatisticsScroll.setBorder(BorderFactory.createEmptyBorder());
        add(apiStatisticsScroll);
    }

    private void buildEmptyProjectPanel() {
        MessageWithActionsPanel emptyProjectPanel = new MessageWithActionsPanel(messages.get("ApiStatisticsTablePanel.Label.EmptyProject"));
        // The add actions are cast to SoapUIAction for AddApiAction; these button labels come from
        // each action's name, and the discover button's label comes from the message bundle.
        emptyProjectPanel.addActionButton(new AddApiAction((SoapUIAction) addWsdlAction), addWsdlAction.getName());
        emptyProjectPanel.addActionButton(new AddApiAction((SoapUIAction) addWadlAction), addWadlAction.getName());
        emptyProjectPanel.addActionButton(new AddApiAction((SoapUIAction) newRestServiceAction), newRestServiceAction.getName());
        emptyProjectPanel.addActionButton(new AddApiAction((SoapUIAction) addXmlRpcAction), addXmlRpcAction.getName());
        emptyProjectPanel.addActionButton(new AddApiAction(discoverRestResourcesAction), messages.get("ApiStatisticsTablePanel.Label.DiscoverApis"));

        emptyProjectPanel.setBorder(BorderFactory.createEmptyBorder());
        add(emptyProjectPanel);
    }

    private void buildClosedProjectPanel() {
        ClosedProjectOverviewPanel closedProjectPanel = new ClosedProjectOverviewPanel(project, openProjectAction);
        closedProjectPanel.setBorder(BorderFactory.createEmptyBorder());
        add(closedProjectPanel);
    }

    private JPanel buildApiTable(List<ApiTestCount> apis) {
        // The header has five columns: name, tests, last run date, success count and coverage.
        JPanel table = new JPanel(new MigLayout("gapx 50"));
        table.add(UISupport.buildBoldLabel(messages.get("ApiStatisticsTablePanel.Table.Name")));
        table.add(UISupport.buildBoldLabel(messages.get("ApiStatisticsTablePanel.Table.Tests")));
        table.add(UISupport.buildBoldLabel(messages.get("ApiStatisticsTablePanel.Table.LastRunDate")));
        table.add(UISupport.buildBoldLabel(messages.get("ApiStatisticsTablePanel.Table.SuccessCount")));
        table.add(UISupport.buildBoldLabel(messages.get("ApiStatisticsTablePanel.Table.Coverage")), "wrap");
        for (ApiTestCount apiCount : apis) {

            String apiName = apiCount.getApiName();
            AbstractInterface<?> oSwagger = project.getInterfaceByName(apiName);
            // Counts the grid rows one API occupies: functional, load and security rows make 3,
            // and a virt header plus a virt row add 2 for a total of 5. The same number sets the
            // span of the name cell, the coverage cell and the separator.
            int separatorSpan = 3;
            TestStatistics virtStatistics = apiCount.getVirtTestStatistics();
            if (virtStatistics != null) {
                separatorSpan += 2;
            }
            JLabel apiLabel = new JLabel(apiName);
            apiLabel.setIcon(apiCount.getApiIcon());
            // The name cell spans all the API's rows, so every following row starts in the second
            // column.
            table.add(apiLabel, "aligny top, spany " + separatorSpan);
            // The functional row is added without a wrap so the coverage cell lands at the end of
            // that same row and spans down beside the remaining rows.
            addStatisticsRow(apiCount.getFunctionalTestStatistics(), table, messages.get("ApiStatisticsTablePanel.Table.FunctionalTests"), false);
            table.add(coverageLabel(findCoverage(oSwagger)), "aligny top, wrap, spany " + separatorSpan);
            addStatisticsRow(apiCount.getLoadTestStatistics(), table, messages.get("ApiStatisticsTablePanel.Table.LoadTests"), true);
            addStatisticsRow(apiCount.getSecurityTestStatistics(), table, messages.get("ApiStatisticsTablePanel.Table.SecurityTests"), true);
            if (virtStatistics != null) {
                // Virt statistics get a bold header on its own row, followed by a row with an
                // empty run name.
                table.add(UISupport.buildBoldLabel(messages.get("ApiStatisticsTablePanel.Table.Virts")), "wrap");
                addStatisticsRow(virtStatistics, table, "", true);
            }
            JSeparator separator = new JSeparator();
            separator.setBackground(GlobalStyles.defaultBorderColor());
            table.add(separator, "wrap, span " + separatorSpan);
        }
        return table;
    }

    private CoverageResult findCoverage(Interface oSwagger) {
        CoverageResult runCoverage = null;
        try {
            // The lookup runs inside the try, so any exception, including one from a null
            // interface when no interface has this name, is logged as a warning and leaves
            // coverage null.
            List<CoverageResult> coverageResults = coverageResultRepository.findByInterfaceId(oSwagger.getId());
            if (coverageResults != null && !coverageResults.isEmpty()) {
                // Only the first result is used, in whatever order the repository returns them.
                runCoverage = coverageResults.get(0);
            }
        } catch (Exception e) {
            log.warn(messages.get("ApiStatisticsTablePanel.Coverage.DbError"));
        }

        return runCoverage;
    }

    /**
     * Adds three cells (run name, latest start date, success ratio); with wrap set to true, the
     * ratio ends the grid row.
     */
    private void addStatisticsRow(TestStatistics statistics, JPanel table, String runName, boolean wrap) {
        table.add(new JLabel(runName));
        table.add(dateLabel(statistics.getLatestRunStarted()));
        if (wrap) {
            table.add(ratioLabel(statistics.getSuccessCount(), statistics.getAllCount()), "wrap");
        } else {
            table.add(ratioLabel(statistics.getSuccessCount(), statistics.getAllCount()));
        }
    }

    private JLabel coverageLabel(CoverageResult coverageResult) {
        if (coverageResult == null) {
            return new JLabel(messages.get("ApiStatisticsTablePanel.Table.NotAvailable"));
        }
        // For example, a coverage of 75 renders as 75% followed by the result's start value in
        // parentheses.
        return percentLabel(coverageResult.getCoveragePercentage(),
                "% (" + coverageResult.getStarted() + ")");
    }

    private JLabel ratioLabel(int nominator, int denominator) {
        // For example, 4 successes out of 6 runs show 4/6; no division is done, so zero runs show
        // 0/0.
        return new JLabel(String.valueOf(nominator) + "/" + String.valueOf(denominator));
    }

    private JLabel percentLabel(int percentage, String postfix) {
        return new JLabel(String.valueOf(percentage) + postfix);
    }

    private JLabel dateLabel(Date date) {
        // A present date is shown with Date.toString, which uses the JVM default time zone and is
        // not localized.
        return new JLabel(date == null ? messages.get("ApiStatisticsTablePanel.Table.NotAvailable") : date + "");
    }

    @Override
    public void reload() {
        rebuild();
    }


    private void rebuild() {
        // Removing every child first keeps a second view from stacking under the old one, and
        // revalidate then lays out the new content.
        removeAll();
        buildContent();
        revalidate();
    }

    @Override
    public void release() {
        // Both helpers were created by this panel, so it releases them; the injected actions and
        // the repository are left alone.
        statisticsReloader.release();
        apiTestCounter.release();
    }

    /**
     * Wraps a SoapUIAction as a Swing action with an add icon and the wrapped action's description
     * as its tooltip.
     */
    private class AddApiAction extends AbstractAction {

        private SoapUIAction action;

        AddApiAction(SoapUIAction action) {
            this.action = action;
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/add.gif"));
            putValue(Action.SHORT_DESCRIPTION, action.getDescription());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Runs the wrapped action on this panel's project with a null second argument.
            action.perform(project, null);
        }
    }
}
