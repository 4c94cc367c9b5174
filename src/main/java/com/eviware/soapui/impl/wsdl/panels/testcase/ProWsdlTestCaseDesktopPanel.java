package com.eviware.soapui.impl.wsdl.panels.testcase;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.eviware.soapui.impl.support.ProFeatureHintTestRunListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

/**
 * The Pro desktop panel of a test case: its test steps, and the transaction log, which lists the result of each step
 * of the latest run as the steps finish. As the request panels do, it hints at assertions while a trial licence runs.
 */
public class ProWsdlTestCaseDesktopPanel extends ModelItemDesktopPanel<WsdlTestCase>
{
	public static final String TRANSACTION_LOG_VIEW = "Transaction Log";

	private final JTabbedPane views = new JTabbedPane();
	private final DefaultListModel<String> transactionLog = new DefaultListModel<String>();
	private final LogListener logListener = new LogListener();
	private ProFeatureHintTestRunListener hintListener;

	public ProWsdlTestCaseDesktopPanel( WsdlTestCase testCase, LicenseManagerServiceFactory licenseManagerServiceFactory )
	{
		super( testCase );
		DefaultListModel<String> steps = new DefaultListModel<String>();
		for( TestStep step : testCase.getTestStepList() )
			steps.addElement( step.getName() );
		views.addTab( "Test Steps", new JScrollPane( new JList<String>( steps ) ) );
		views.addTab( TRANSACTION_LOG_VIEW, new JScrollPane( new JList<String>( transactionLog ) ) );
		add( views, BorderLayout.CENTER );
		testCase.addTestRunListener( logListener );

		RequestHintComponent hintComponent = new RequestHintComponent( testCase );
		hintComponent.getComponent().setVisible( false );
		add( hintComponent.getComponent(), BorderLayout.SOUTH );
		if( LicenseUtil.trialLicenseExists( licenseManagerServiceFactory
				.getLicenseManagerServiceForModule( LicensedModule.SoapUIPro ) ) )
		{
			hintListener = new ProFeatureHintTestRunListener( hintComponent );
			testCase.addTestRunListener( hintListener );
		}
	}

	/**
	 * Shows the transaction log. The panel keeps the log of the test case's latest run only, so the run asked for and
	 * the item it belongs to only say that the log of a run is wanted.
	 */
	public void showSingleTransactionLog( TestRun run, ModelItem modelItem )
	{
		views.setSelectedIndex( views.indexOfTab( TRANSACTION_LOG_VIEW ) );
	}

	@Override
	protected boolean release()
	{
		getModelItem().removeTestRunListener( logListener );
		if( hintListener != null )
			getModelItem().removeTestRunListener( hintListener );
		return super.release();
	}

	private class LogListener extends TestRunListenerAdapter
	{
		@Override
		public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					transactionLog.clear();
				}
			} );
		}

		@Override
		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, final TestStepResult result )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					transactionLog.addElement( result.getTestStep().getName() + ": " + result.getStatus() );
				}
			} );
		}
	}
}
