/*
 * Drives a four-page wizard that reloads an interface definition from a new location and refactors
 * the project against it. The pages share state only through the outer instance's fields: the
 * input page resolves the path and prepares a binding tuple, and later pages read that tuple, the
 * operation pairs and the refactoring data. Paging changes nothing in the project. Only the last
 * page's run commits, by calling finish on the input, transfer-operations and XPath pages in that
 * order. showDialog keeps the interface marked as updating for as long as the dialog is open.
 */
package com.eviware.soapui.impl.wsdl.refactoring.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.XPathModelItemData;
import com.eviware.soapui.impl.wsdl.refactoring.panels.messages.RefactorMessagesPanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations.OperationPairs;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations.TransferOperationsPanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.xpaths.RefactorXPathsPanel;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.WizardPage;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.APage;
import com.eviware.x.impl.swing.JWizardDialog;

import java.io.File;

import org.apache.log4j.Logger;

@AForm( name = "Refactor Definition", helpUrl = "/projects/refactor/intro/start", description = "(not used)", icon = "/applications-system.png" )
class UpdateInterfaceWizard
{
	private static final String selectDefinitionTitle = "Select Definition";
	@APage(name = selectDefinitionTitle)
	public final InputPage inputPage = new InputPage();
	private static final String transferOperationsTitle = "Transfer Operations";
	@APage(name = transferOperationsTitle)
	public final TransferOperationsPage transferOperationsPage = new TransferOperationsPage();
	private static final String refactorSchemaTitle = "Refactor Schema";
	@APage(name = refactorSchemaTitle)
	public final RefactorPage refactorPage = new RefactorPage();
	private static final String updateXPathsTitle = "Update XPath Expressions";
	@APage(name = updateXPathsTitle)
	public final UpdateXPathsPage updateXPathsPage = new UpdateXPathsPage();

	private final static Logger logger = Logger.getLogger( UpdateInterfaceWizard.class );

	/**
	 * These fields are filled by page callbacks and read by later pages. For example, bindingTuple
	 * stays null until InputPage.run succeeds, and the later pages' init methods dereference it.
	 */
	private WsdlInterface wsdlInterface;
	private String definitionUrl;
	private String definitionPath;
	private WsdlInterface.BindingTuple bindingTuple;
	private boolean createNewRequests;
	private boolean createBackup;
	private WsdlContext wsdlContext;
	private OperationPairs operationPairs;
	private RefactoringData refactoringData;
	private XFormDialog dialog;

	public UpdateInterfaceWizard( WsdlInterface wsdlInterface )
	{
		this.wsdlInterface = wsdlInterface;
	}

	public void showDialog()
	{
		try {
			// The WSDL context must load first. If it fails, the error is logged and shown, and no
			// dialog is built.
			wsdlContext = wsdlInterface.getWsdlContext();
			wsdlContext.loadIfNecessary();
		}
		catch( Exception e ) {
			SoapUI.logError( e );
			wsdlContext = null;
			UISupport.showErrorMessage( e );
			return;
		}

		// A backup is offered only for a project saved at a local path: getPath is non-null and
		// the project is not remote. Otherwise the checkbox is unchecked and disabled.
		boolean canBackup = wsdlInterface.getProject().getPath() != null && !wsdlInterface.getProject().isRemote();
		dialog = ADialogBuilder
				.buildWizard( getClass() );
		dialog.setBooleanValue( InputPage.CREATE_REQUESTS, true );

		dialog.setBooleanValue( InputPage.CREATE_BACKUP, canBackup );
		dialog.getFormField( InputPage.CREATE_BACKUP ).setEnabled( canBackup );
		dialog.setValue( InputPage.DEFINITION_URL, wsdlInterface.getDefinition() );

		// The input page gets only a controller because its fields come from the annotated form.
		// The other pages supply their own Swing panels alongside their controllers.
		JWizardDialog wizardDialog = ( JWizardDialog )dialog;
		wizardDialog.addPageController( inputPage );
		wizardDialog.addPageAndController( transferOperationsPage.transferOperationsPanel, transferOperationsPage );
		wizardDialog.addPageAndController( refactorPage.refactorMessagesPanel, refactorPage );
		wizardDialog.addPageAndController( updateXPathsPage.refactorXPathsPanel, updateXPathsPage );

		// The flag is cleared in the finally block, so it is reset on success, on cancel and when
		// an exception is thrown.
		wsdlInterface.setUpdating( true );

		try
		{
			wizardDialog.setSize( 800, 600 );
			// show returns true when the wizard is finished and false when it is cancelled.
			// Exceptions from the pages are only logged here, not shown to the user.
			if( dialog.show() )
				UISupport.showInfoMessage( "Update of interface successful", "Update Definition" );
			else
				UISupport.showInfoMessage( "Update of interface cancelled", "Update Definition" );
		}
		catch( Exception e )
		{
			logger.error( "Error refactoring", e );
		}
		finally
		{
			wsdlInterface.setUpdating( false );
			wizardDialog.dispose();
		}
	}

	@AForm( name = "Input Form", description = "(not used)" )
	private class InputPage extends WizardPage
	{
		@AField( name = "Definition URL", description = "The URL or file for the updated definition", type = AField.AFieldType.FILE )
		public final static String DEFINITION_URL = "Definition URL";
		@AField( name = "Create New Requests", description = "Create default requests for new methods", type = AField.AFieldType.BOOLEAN )
		public final static String CREATE_REQUESTS = "Create New Requests";
		@AField( name = "Create Backup", description = "Create backup copy of the project", type = AField.AFieldType.BOOLEAN )
		public final static String CREATE_BACKUP = "Create Backup";

		public InputPage()
		{
			super( selectDefinitionTitle, "Specify Update Definition Options" );
		}

		public boolean init() throws Exception
		{
			return true;
		}

		/**
		 * Returning false keeps the user on this page. That happens when the URL field is empty,
		 * when it expands to blank, or when prepareUpdateDefinition yields no binding tuple.
		 */
		public boolean run() throws Exception
		{
			definitionUrl = dialog.getValue( DEFINITION_URL );
			if( !StringUtils.hasContent( definitionUrl ) )
				return false;

			// expandPath resolves the entered value against the interface, so a relative entry can
			// end up as a full path.
			definitionPath = PathUtils.expandPath( definitionUrl, wsdlInterface );
			if( definitionPath.trim().length() == 0 )
				return false;

			// Only a path naming an existing local file is rewritten, into its file: URL. A remote
			// URL or a missing file passes through unchanged.
			definitionPath = toFileUrl( definitionPath );

			createNewRequests = dialog.getBooleanValue( CREATE_REQUESTS );
			createBackup = dialog.getBooleanValue( CREATE_BACKUP );
			bindingTuple = wsdlInterface.prepareUpdateDefinition( definitionPath );

			if( bindingTuple == null )
				return false;

			return true;
		}

		private String toFileUrl( String path )
		{
			try {
				File file = new File( path );
				if( file.exists() )
					path = file.toURL().toString();
			}
			catch( Exception e ) {
				// The error is logged and the path is returned as it was, so a failed conversion
				// does not stop the wizard.
				SoapUI.logError( e );
			}
			return path;
		}

		@Override
		public void finish() throws Exception
		{
			// Both conditions must hold: the user asked for a backup and the project path has
			// content.
			if( createBackup && StringUtils.hasContent( wsdlInterface.getProject().getPath() ) )
				wsdlInterface.getProject().saveBackupOnRefactorDefinition();

			// The definition is set here with the flag false. TransferOperationsPage.finish sets
			// it again later through the one-argument overload.
			wsdlInterface.updateDefinition( bindingTuple );
			wsdlInterface.setDefinition( definitionPath, false );
		}
	}

	@AForm( name = "Transfer Operations Form", description = "(not used)" )
	private class TransferOperationsPage extends WizardPage
	{

		private TransferOperationsPanel transferOperationsPanel;
		private boolean initialized = false;

		public TransferOperationsPage()
		{
			super( transferOperationsTitle, "Connect old and new operations." );
			// This constructor runs during the outer object's field initialization and assigns the
			// shared operationPairs. RefactorPage.init later passes that same instance into
			// RefactoringData.
			operationPairs = new OperationPairs();
			transferOperationsPanel = new TransferOperationsPanel( operationPairs );
		}

		@Override
		public boolean init() throws Exception
		{
			// The guard makes the panel initialize only on the first visit, so going back and
			// returning keeps the user's pairings. The first visit needs bindingTuple from
			// InputPage.run.
			if( !initialized )
			{
				transferOperationsPanel.init( wsdlInterface, bindingTuple.binding );
				initialized = true;
			}
			return true;
		}

		@Override
		public boolean run() throws Exception
		{
			return true;
		}

		@Override
		public void finish() throws Exception
		{
			// Operations are transferred first, optionally creating requests for new ones. Then
			// endpoints are taken from the new port, and listeners are told the interface changed.
			operationPairs.transferOperations( wsdlInterface, createNewRequests );

			wsdlInterface.setDefinition( definitionPath );
			wsdlInterface.transferEndpoints( bindingTuple.port );

			wsdlInterface.getProject().fireInterfaceUpdated( wsdlInterface );
		}
	}

	@AForm( name = "Refactor", description = "(not used)" )
	private class RefactorPage extends WizardPage
	{

		private RefactorMessagesPanel refactorMessagesPanel = new RefactorMessagesPanel();

		public RefactorPage()
		{
			super( refactorSchemaTitle, "Map nodes in the old schema to the new schema." );
		}

		@Override
		public boolean init() throws Exception
		{
			// The refactoring data is built once. Revisiting this page reuses the existing
			// mappings instead of rebuilding them.
			if( refactoringData == null )
			{
				refactoringData = new RefactoringData( wsdlInterface, wsdlContext, bindingTuple.context, bindingTuple.binding.getQName(), operationPairs );
				refactorMessagesPanel.setData( refactoringData );
			}
			return true;
		}

		@Override
		public boolean canGoBack()
		{
			return true;
		}

		@Override
		public boolean run() throws Exception
		{
			return true;
		}

	}

	@AForm( name = "Update XPaths", description = "(not used)" )
	private class UpdateXPathsPage extends WizardPage
	{

		private RefactorXPathsPanel refactorXPathsPanel = new RefactorXPathsPanel();
		private XPathModelItemData xPathItemData;

		public UpdateXPathsPage()
		{
			super( updateXPathsTitle, "Review and update XPath expressions. Red/empty XPaths will be left unchanged." );
		}

		@Override
		public boolean init() throws Exception
		{
			// Unlike the earlier pages, this one recomputes on every entry, so the XPath proposals
			// always reflect the current schema mappings.
			xPathItemData = refactoringData.prepareXPathTransformations();
			refactorXPathsPanel.setData( xPathItemData );
			return true;
		}

		@Override
		public boolean canGoBack()
		{
			return true;
		}

		@Override
		public boolean run() throws Exception
		{
			// The commit order matters: the definition is updated before operations are
			// transferred, and both happen before XPaths and messages are refactored.
			inputPage.finish();
			transferOperationsPage.finish();
			finish();
			return true;
		}

		@Override
		public void finish() throws Exception
		{
			// Edits in the panel are stored before the transformations run, and XPaths are
			// rewritten before the messages are refactored.
			refactorXPathsPanel.store();
			refactoringData.performXPathTransformations();
			refactoringData.refactorMessages();
		}

	}
}
