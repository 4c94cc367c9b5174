package com.eviware.soapui.ready.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.util.Destination;
import com.eviware.soapui.ready.dialogs.JmsDestinationDialogUtils;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormOptionsField;

import hermes.Domain;
import hermes.Hermes;

/**
 * The JMS destinations of a HermesJMS session, here a session (named in hermes-config.xml) on an embedded broker.
 */
public class JmsConfigUtilsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private BrokerService broker;

	@After
	public void tearDown() throws Exception
	{
		if( broker != null )
			broker.stop();
	}

	@Test
	public void listsTheDestinationsOfTheSessionAndBuildsTheSourceFromTheChosenOne() throws Exception
	{
		File config = folder.newFolder( "hermes" );
		Files.write( new File( config, "hermes-config.xml" ).toPath(),
				"<HermesConfig><session id=\"jmsConfigUtilsTest\"/></HermesConfig>".getBytes( StandardCharsets.UTF_8 ) );
		WsdlProjectPro project = new WsdlProjectPro();
		project.setHermesConfig( config.getPath() );

		broker = new BrokerService();
		broker.setBrokerName( "jmsConfigUtilsTest" );
		broker.setPersistent( false );
		broker.setUseJmx( false );
		broker.start();
		Hermes hermes = ( Hermes )JmsConfigUtils.getHermesContext( project, config.getPath() ).lookup( "jmsConfigUtilsTest" );
		hermes.send( hermes.getDestination( "orders", Domain.QUEUE ), hermes.createTextMessage( "order 1" ) );

		List<Destination> destinations = JmsConfigUtils.getDestinations( project, config.getPath() );
		assertEquals( 1, destinations.size() );
		assertEquals( "orders", destinations.get( 0 ).getDestinationName() );
		assertSame( Domain.QUEUE, destinations.get( 0 ).getDomain() );

		JmsDestinationDialogUtils dialogUtils = new JmsDestinationDialogUtils();
		XFormDialog dialog = dialogUtils.createDestinationDialog( project );
		dialog.setValue( JmsDestinationDialogUtils.SESSION, "jmsConfigUtilsTest" );
		XFormOptionsField target = ( XFormOptionsField )dialog.getFormField( JmsDestinationDialogUtils.TARGET );
		assertEquals( 2, target.getOptions().length );
		target.setSelectedOptions( new Object[] { target.getOptions()[1] } );
		assertEquals( "orders", dialogUtils.getDestinationFromDialog( dialog ).getDestinationName() );
		assertEquals( "jms://jmsConfigUtilsTest::-::orders", dialogUtils.extractSourceJmsStringFromDialog( dialog ) );
	}

	@Test
	public void aFolderWithoutHermesConfigHasNoSessions() throws Exception
	{
		assertEquals( 0, JmsConfigUtils.getSessionOptions( new WsdlProjectPro(), folder.getRoot().getPath() ).length );
	}
}
