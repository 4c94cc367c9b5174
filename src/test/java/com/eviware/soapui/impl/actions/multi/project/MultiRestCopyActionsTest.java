package com.eviware.soapui.impl.actions.multi.project;

import static com.eviware.soapui.impl.actions.multi.MultiActionRefusal.pressOkAndCloseRefusal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.model.ModelItem;

/**
 * REST multi copy needs a Pro licence, and no licence is ever valid here: OK in the copy dialog is refused and
 * nothing is copied.
 */
public class MultiRestCopyActionsTest
{
	private RestResource users;
	private RestResource orders;

	@Before
	public void setUp()
	{
		Assume.assumeFalse( "the copy dialogs need a display", GraphicsEnvironment.isHeadless() );
		RestService service = ( RestService )new WorkspaceImpl( "ws" ).createProject( "p" ).addNewInterface( "svc", RestService.TYPE );
		users = service.addNewResource( "users", "/users" );
		users.addNewMethod( "list" ).addNewRequest( "r1" );
		users.addNewMethod( "create" ).addNewRequest( "r2" );
		orders = service.addNewResource( "orders", "/orders" );
		orders.addNewMethod( "get" );
	}

	@Test
	public void copyingTwoMethodsIsRefusedWithoutLicence() throws Exception
	{
		new MultiRestMethodCopyAction().perform( users.getRestMethodList().toArray( new ModelItem[0] ), orders );
		pressOkAndCloseRefusal();

		assertEquals( 1, orders.getRestMethodList().size() );
		assertEquals( 2, users.getRestMethodList().size() );
	}

	@Test
	public void copyingTwoRequestsIsRefusedWithoutLicence() throws Exception
	{
		RestMethod list = users.getRestMethodByName( "list" );
		list.addNewRequest( "r3" );
		RestMethod target = orders.getRestMethodByName( "get" );
		new MultiRestRequestCopyAction().perform( list.getRequestList().toArray( new ModelItem[0] ), target );
		pressOkAndCloseRefusal();

		assertEquals( 0, target.getRequestCount() );
		assertEquals( 2, list.getRequestCount() );
	}

	@Test
	public void theResourceCopyDialogShowsItsDestinationAndDeepCopySetting() throws Exception
	{
		new MultiRestResourceCopyAction().perform( new ModelItem[] { users, orders }, users.getService() );
		Window dialog = null;
		for( Window window : Window.getWindows() )
			if( window instanceof MultiBaseAction.MultiBaseDialog && window.isShowing() )
				dialog = window;

		List<JComponent> fields = new ArrayList<JComponent>( SwingComponents.findAll( dialog, JComboBox.class ) );
		fields.addAll( SwingComponents.findAll( dialog, JCheckBox.class ) );
		// the height of each shown in the 430x380 dialog
		List<Integer> heights = new ArrayList<Integer>();
		for( JComponent field : fields )
			heights.add( field.getVisibleRect().height );
		dialog.dispose();
		assertEquals( 4, fields.size() );
		assertFalse( heights.toString(), heights.contains( 0 ) );
	}
}
