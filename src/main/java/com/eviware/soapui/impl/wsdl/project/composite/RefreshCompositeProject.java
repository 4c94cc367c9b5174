/*
 * Menu action for composite projects that reloads every project file, either from the current path
 * or, for remote projects, from a URL the user enters. perform first asks for confirmation, then
 * calls reload and reports any SoapUIException in an error dialog instead of passing it on.
 * shouldBeEnabledFor and getTargetModelItem apply the same rule, so the action only targets
 * non-null composite projects.
 */
package com.eviware.soapui.impl.wsdl.project.composite;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.welvitro.ready.ui.ContextModelItemProvider;

@ActionConfiguration( targetType = WsdlProjectPro.class )
public class RefreshCompositeProject extends AbstractSoapUIAction<WsdlProjectPro>
        implements TargetProvider<WsdlProjectPro>
{
    /**
     * Supplies the project selected in the current UI context; getTargetModelItem filters what it
     * returns.
     */
    private ContextModelItemProvider<WsdlProjectPro> targetProvider = new ContextModelItemProvider
            ( WsdlProjectPro.class );

    public RefreshCompositeProject()
    {
        super( "Refresh", "Refresh (reload) all Project files" );
    }

    @Override
    public void perform( WsdlProjectPro project, Object param )
    {
        // The user must accept possible loss of unsaved work; declining returns before anything is
        // reloaded.
        if( !UISupport.confirm( "Your work could be lost if not saved first. Proceed Anyway?",
                getName() ) )
        {
            return;
        }
        if(project.isRemote())
        {
            // The dialog starts with the current path so it can be kept or edited; a null answer
            // means the user cancelled.
            String path = UISupport.prompt( "Reload remote project URL", getName(), project
                    .getPath() );
            if(path == null)
                return;
            try
            {
                project.reload(path);
            }
            catch(SoapUIException e)
            {
                // Reload failures are shown to the user and not rethrown, so perform always
                // returns normally.
                UISupport.showErrorMessage( e );
            }
        }
        else
        {
            try
            {
                project.reload( project.getPath() );
            }
            catch(SoapUIException e)
            {
                UISupport.showErrorMessage( e );
            }
        }
    }

    @Override
    public boolean shouldBeEnabledFor( WsdlProjectPro project )
    {
        // The null check lets getTargetModelItem pass the context result straight in.
        return project != null && project.isComposite();
    }

    @Override
    public WsdlProjectPro getTargetModelItem()
    {
        WsdlProjectPro targetModelItem = targetProvider.getTargetModelItem();
        // Yields null for anything that is not a composite project, so the target always matches
        // the enabled state.
        return shouldBeEnabledFor( targetModelItem ) ? targetModelItem : null;
    }
}
