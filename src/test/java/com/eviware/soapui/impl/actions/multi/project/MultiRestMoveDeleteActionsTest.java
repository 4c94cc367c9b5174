package com.eviware.soapui.impl.actions.multi.project;

import static com.eviware.soapui.impl.actions.multi.MultiActionRefusal.pressOkAndCloseRefusal;
import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;

/**
 * REST multi move and delete need a Pro licence, and no licence is ever valid here: OK in their dialogs is refused
 * and the services, resources, methods and requests stay where they were.
 */
public class MultiRestMoveDeleteActionsTest
{
	private WsdlProject project;
	private RestService shop;
	private RestResource users;
	private RestResource orders;

	@Before
	public void setUp()
	{
		Assume.assumeFalse( "the multi dialogs need a display", GraphicsEnvironment.isHeadless() );
		project = new WorkspaceImpl( "ws" ).createProject( "p" );
		shop = ( RestService )project.addNewInterface( "shop", RestService.TYPE );
		project.addNewInterface( "billing", RestService.TYPE );
		users = shop.addNewResource( "users", "/users" );
		users.addNewMethod( "list" ).addNewRequest( "r1" );
		users.getRestMethodByName( "list" ).addNewRequest( "r2" );
		users.addNewMethod( "create" );
		orders = shop.addNewResource( "orders", "/orders" );
		orders.addNewMethod( "get" );
	}

	@Test
	public void deletingTwoServicesIsRefused() throws Exception
	{
		new MultiRestServiceDeleteAction().perform( project.getInterfaceList().toArray( new ModelItem[0] ), null );
		pressOkAndCloseRefusal();

		assertEquals( 2, project.getInterfaceCount() );
	}

	@Test
	public void movingTwoResourcesIsRefused() throws Exception
	{
		RestService billing = ( RestService )project.getInterfaceByName( "billing" );
		new MultiRestResourceMoveAction().perform( new ModelItem[] { users, orders }, billing );
		pressOkAndCloseRefusal();

		assertEquals( 2, shop.getResourceList().size() );
		assertEquals( 0, billing.getResourceList().size() );
	}

	@Test
	public void deletingTwoMethodsIsRefused() throws Exception
	{
		new MultiRestMethodDeleteAction().perform( users.getRestMethodList().toArray( new ModelItem[0] ), null );
		pressOkAndCloseRefusal();

		assertEquals( 2, users.getRestMethodCount() );
	}

	@Test
	public void movingTwoRequestsIsRefused() throws Exception
	{
		RestMethod list = users.getRestMethodByName( "list" );
		RestMethod get = orders.getRestMethodByName( "get" );
		new MultiRestRequestMoveAction().perform( list.getRequestList().toArray( new ModelItem[0] ), get );
		pressOkAndCloseRefusal();

		assertEquals( 2, list.getRequestCount() );
		assertEquals( 0, get.getRequestCount() );
	}
}
