/*
 * Imports a single project file into the workspace. The file comes from the parameter or from a
 * file chooser filtered to the project extension. The import runs under the extension class loader
 * state. A usable project is then selected and shown, while a disabled one is reported as an
 * invalid project file.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.SoapUIExtensionClassLoader;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.welvitro.ready.core.module.ModuleType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@ActionConfiguration( targetType = Workspace.class )
public class ProImportWsdlProjectAction extends ImportWsdlProjectAction {

   @Override
   public String getId() {
      return "ImportWsdlProjectAction";
   }

   @Override
   public void perform(Workspace workspace, Object param) {
      File file;
      if (param == null) {
         String description = messages.get("ImportWsdlProjectAction.FileFilter.Description.Project");
         String extension = messages.get("ImportWsdlProjectAction.FileFilter.Extension.Project");
         Map<String, StringList> filters = new HashMap<String, StringList>();
         filters.put(description, new StringList(extension));

         File currentDirectory = SwingFileDialogs.getDefaultDirectory();
         // Falls back to the folder that contains the workspace file.
         if (currentDirectory == null) {
            currentDirectory = new File(workspace.getPath()).getParentFile();
         }

         file = UISupport.getFileDialogs().openFile(this,
                 messages.get("ImportWsdlProjectAction.prompt.title"), filters,
                 currentDirectory, description);
      } else {
         file = new File(param.toString());
      }

      // Null means the chooser was cancelled.
      if (file == null) {
         return;
      }

      String absolutePath = file.getAbsolutePath();

      // The state captured here is restored in the finally block. It is reset after success, after
      // a null project, after a disabled project and after the import throws.
      SoapUIExtensionClassLoader.SoapUIClassLoaderState classLoaderState = SoapUIExtensionClassLoader.ensure();
      try {
         Project project = workspace.importProject(absolutePath);
         if (project == null) {
            return;
         }

         WsdlProjectPro wsdlProjectPro = (WsdlProjectPro)project;
         if (!wsdlProjectPro.isDisabled()) {
            // When the starter page is the active module, the project is shown in the projects
            // module; otherwise it is shown in the current one.
            if (StringUtils.sameString(UISupport.getActiveModuleId(), ModuleType.STARTER_PAGE.getId())) {
               UISupport.selectAndShow(wsdlProjectPro, ModuleType.PROJECTS.getId());
            } else {
               UISupport.selectAndShow(wsdlProjectPro);
            }

            ImportProjectInfoDialog.show();
         } else {
            UISupport.showErrorMessage(String.format(
                    messages.get("ImportWsdlProjectAction.Error.Mask.InvalidProjectFile"), absolutePath));
         }
      } catch (Exception ex) {
         // Any failure during import is shown to the user rather than passed on to the caller.
         UISupport.showErrorMessage(ex);
      } finally {
         classLoaderState.restore();
      }
   }
}
