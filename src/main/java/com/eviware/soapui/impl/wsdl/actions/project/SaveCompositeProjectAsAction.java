/*
 * Save-as for projects. Composite projects are saved to a chosen directory, and all others use the
 * inherited file-based save-as. A composite project with no path yet is simply saved without a
 * dialog. For a chosen directory, the workspace is saved only when the project's saveAs reports
 * SUCCESS. IOExceptions are shown to the user and logged.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class SaveCompositeProjectAsAction extends SaveProjectAsAction {

    private Logger logger = Logger.getLogger( SaveCompositeProjectAsAction.class );

    @Override
    public void perform(WsdlProject project, Object param) {
        if( ( ( WsdlProjectPro )project ).isComposite() ) {
            try {
                String initialPath = project.getPath();
                // A project that has never been saved has no location to start the chooser from,
                // so a plain save is done and the method returns.
                if( initialPath == null ) {
                    project.save();
                    return;
                }

                String projectDirPath = null;
                File file = UISupport.getFileDialogs().saveAsDirectory( this, "Select directory for Composite Project",
                        new File( initialPath ) );

                if( file == null )
                    return;

                projectDirPath = file.getAbsolutePath();

                // The selection is used only if it is an existing directory or does not exist yet.
                // For example, picking an existing regular file gives isDirectory false and exists
                // true, so nothing is saved and no message is shown.
                if( projectDirPath != null && ( file.isDirectory() || !file.exists() ) &&
                        project.saveAs( projectDirPath ) == SaveStatus.SUCCESS ) {
                    project.getWorkspace().save( true );
                }
            } catch( IOException e ) {
                UISupport.showErrorMessage( "Failed to save project: " + e );
                logger.error( e.getMessage() );
            }
        } else {
            // The cast above requires a WsdlProjectPro even when the inherited path is taken.
            super.perform( project, param );
        }
    }
}
