/*
 * Adds nothing to WorkspaceImplPanelBuilder and behaves exactly like it.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.impl.WorkspaceImplPanelBuilder;

public class ReadyApiWorkspacePanelBuilder extends WorkspaceImplPanelBuilder {

}
