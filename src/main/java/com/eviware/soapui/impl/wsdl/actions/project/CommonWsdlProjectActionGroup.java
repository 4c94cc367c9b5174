/*
 * Declares the shared project menu group "CommonProjectActions" only through its annotation. The
 * constructor just passes on the id and label. The mappings are written in four runs split by
 * SEPARATOR entries: settings, environment and toolbar tools; rename, remove, reload, resolve and
 * composite refresh; save, save-as, export and close; then the version-control actions for share,
 * commit, remote changes, update, tag and history.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.actions.ExportProjectAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.project.composite.RefreshCompositeProject;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.plugins.vcs.actions.ShowProjectVcsHistoryAction;
import com.eviware.soapui.plugins.vcs.actions.ShowRemoteChangesAction;
import com.eviware.soapui.plugins.vcs.actions.UpdateProjectFromRemoteVcsRepoAction;
import com.eviware.soapui.plugins.vcs.actions.VcsCommitAction;
import com.eviware.soapui.plugins.vcs.actions.VcsShareProjectAction;
import com.eviware.soapui.plugins.vcs.actions.VcsTagAction;
import com.eviware.soapui.ready.actions.EnvironmentsAction;
import com.eviware.soapui.ready.actions.project.ProjectSettingsAction;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.welvitro.ready.ui.actions.toolbar.EventsAction;
import com.welvitro.ready.ui.actions.toolbar.JdbcAction;
import com.welvitro.ready.ui.actions.toolbar.ReportingAction;

/**
 * Key strokes are given for exactly five entries: F2 for rename, shift DELETE for remove, F5 for
 * reload, "menu S" for save and "menu shift S" for save-as. The other mappings carry only their
 * action class. RefreshCompositeProject is listed for every project this group applies to, and the
 * annotation sets no condition for composite projects.
 */
@ActionGroup( actions = {
        @ActionMapping( actionClass = ProjectSettingsAction.class ),
        @ActionMapping( actionClass = EnvironmentsAction.class ),
        @ActionMapping( actionClass = EventsAction.class ),
        @ActionMapping( actionClass = JdbcAction.class  ),
        @ActionMapping( actionClass = ReportingAction.class ),
        @ActionMapping( type = ActionMapping.Type.SEPARATOR ),
        @ActionMapping( actionClass = RenameProjectAction.class, keyStroke = "F2" ),
        @ActionMapping( actionClass = RemoveProjectAction.class, keyStroke = "shift DELETE" ),
        @ActionMapping( actionClass = ReloadProjectAction.class, keyStroke = "F5"),
        @ActionMapping( actionClass = ResolveProjectAction.class ),
        @ActionMapping( actionClass = RefreshCompositeProject.class ),
        @ActionMapping( type = ActionMapping.Type.SEPARATOR ),
        @ActionMapping( actionClass = SaveProjectAction.class, keyStroke = "menu S" ),
        @ActionMapping( actionClass = SaveProjectAsAction.class, keyStroke = "menu shift S" ),
        @ActionMapping( actionClass = ExportProjectAction.class ),
        @ActionMapping( actionClass = CloseProjectAction.class ),
        @ActionMapping( type = ActionMapping.Type.SEPARATOR ),
        @ActionMapping( actionClass = VcsShareProjectAction.class ),
        @ActionMapping( actionClass = VcsCommitAction.class ),
        @ActionMapping( actionClass = ShowRemoteChangesAction.class ),
        @ActionMapping( actionClass = UpdateProjectFromRemoteVcsRepoAction.class),
        @ActionMapping( actionClass = VcsTagAction.class ),
        @ActionMapping( actionClass = ShowProjectVcsHistoryAction.class )
} )
public class CommonWsdlProjectActionGroup extends DefaultSoapUIActionGroup<WsdlProject> {
    // Group id and label passed on to the default group; other code can refer to the group by this
    // id.
    public CommonWsdlProjectActionGroup() {
        super( "CommonProjectActions", "Project" );
    }
}
