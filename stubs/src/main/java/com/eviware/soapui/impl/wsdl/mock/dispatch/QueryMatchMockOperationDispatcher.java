// Stand-in for the SoapUI host core: dispatches by queries: the first XPath whose value in the request equals its
// match value picks its response. The queries are kept in the operation's dispatch config, saved with the project.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockOperationQueryMatchDispatchConfig;
import com.eviware.soapui.config.QueryConfig;
import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.xml.XmlUtils;

public class QueryMatchMockOperationDispatcher extends AbstractMockOperationDispatcher<GenericMockRequest, GenericMockResponse>
{
	private final List<Query> queries = new ArrayList<Query>();
	private QueryTableModel tableModel;
	private JTable queryTable;
	private JButton deleteButton;

	public QueryMatchMockOperationDispatcher( MockOperation mockOperation )
	{
		super( mockOperation );
		for( QueryConfig query : getQueryConfig().getQueryList() )
			queries.add( new Query( query ) );
	}

	/**
	 * The operation's dispatch config, as it holds the queries.
	 */
	private MockOperationQueryMatchDispatchConfig getQueryConfig()
	{
		XmlObject config = ( ( AbstractMockOperation<?, ?, ?> )getMockOperation() ).getConfig();
		XmlObject dispatchConfig;
		if( config instanceof MockOperationConfig )
		{
			MockOperationConfig operationConfig = ( MockOperationConfig )config;
			dispatchConfig = operationConfig.isSetDispatchConfig() ? operationConfig.getDispatchConfig() : operationConfig
					.addNewDispatchConfig();
		}
		else
		{
			RESTMockActionConfig actionConfig = ( RESTMockActionConfig )config;
			dispatchConfig = actionConfig.isSetDispatchConfig() ? actionConfig.getDispatchConfig() : actionConfig
					.addNewDispatchConfig();
		}
		return ( MockOperationQueryMatchDispatchConfig )dispatchConfig.changeType( MockOperationQueryMatchDispatchConfig.type );
	}

	public GenericMockResponse selectMockResponse( GenericMockRequest request, MockResult result ) throws DispatchException
	{
		try
		{
			XmlObject xml = XmlUtils.createXmlObject( request.getRequestContent() );
			for( Query query : queries )
			{
				if( StringUtils.isNullOrEmpty( query.getQuery() ) )
					continue;
				String value = XmlUtils.selectFirstNodeValue( xml, query.getQuery() );
				if( value != null && value.trim().equals( query.getMatch() ) )
				{
					GenericMockResponse response = getMockOperation().getMockResponseByName( query.getResponse() );
					if( response != null )
						return response;
				}
			}
			return getDefaultMockResponse();
		}
		catch( XmlException e )
		{
			throw new DispatchException( e );
		}
	}

	public boolean hasDefaultResponse()
	{
		return true;
	}

	public Query addQuery( String name )
	{
		Query query = new Query( getQueryConfig().addNewQuery() );
		query.setName( name );
		queries.add( query );
		if( tableModel != null )
			tableModel.fireTableRowsInserted( queries.size() - 1, queries.size() - 1 );
		return query;
	}

	/**
	 * The query selected in the editor, or null.
	 */
	public Query getSelectedQuery()
	{
		int row = queryTable == null ? -1 : queryTable.getSelectedRow();
		return row < 0 ? null : queries.get( row );
	}

	public JComponent getEditorComponent()
	{
		JXToolBar toolbar = UISupport.createSmallToolbar();
		addQueryToolbarActions( toolbar );

		tableModel = new QueryTableModel();
		queryTable = new JTable( tableModel );
		queryTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				setEnabled();
			}
		} );
		setEnabled();

		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( toolbar, BorderLayout.NORTH );
		panel.add( new JScrollPane( queryTable ), BorderLayout.CENTER );
		return panel;
	}

	public void releaseEditorComponent()
	{
		tableModel = null;
		queryTable = null;
	}

	protected void addQueryToolbarActions( JXToolBar toolbar )
	{
		toolbar.add( UISupport.createToolbarButton( new AddQueryAction() ) );
		deleteButton = UISupport.createToolbarButton( new DeleteQueryAction() );
		toolbar.add( deleteButton );
	}

	/**
	 * Enables the buttons that act on the selected query.
	 */
	protected void setEnabled()
	{
		deleteButton.setEnabled( getSelectedQuery() != null );
	}

	public static class Query
	{
		private final QueryConfig config;

		public Query( QueryConfig config )
		{
			this.config = config;
		}

		public String getName()
		{
			return config.getName();
		}

		public void setName( String name )
		{
			config.setName( name );
		}

		public String getQuery()
		{
			return config.getQuery();
		}

		public void setQuery( String query )
		{
			config.setQuery( query );
		}

		public String getMatch()
		{
			return config.getMatch();
		}

		public void setMatch( String match )
		{
			config.setMatch( match );
		}

		public String getResponse()
		{
			return config.getResponse();
		}

		public void setResponse( String response )
		{
			config.setResponse( response );
		}
	}

	private class QueryTableModel extends AbstractTableModel
	{
		private final String[] columns = { "Name", "XPath", "Match", "Response" };

		public int getRowCount()
		{
			return queries.size();
		}

		public int getColumnCount()
		{
			return columns.length;
		}

		public String getColumnName( int column )
		{
			return columns[column];
		}

		public boolean isCellEditable( int row, int column )
		{
			return true;
		}

		public Object getValueAt( int row, int column )
		{
			Query query = queries.get( row );
			switch( column )
			{
			case 0 : return query.getName();
			case 1 : return query.getQuery();
			case 2 : return query.getMatch();
			default : return query.getResponse();
			}
		}

		public void setValueAt( Object value, int row, int column )
		{
			Query query = queries.get( row );
			String text = value == null ? null : value.toString();
			switch( column )
			{
			case 0 : query.setName( text ); break;
			case 1 : query.setQuery( text ); break;
			case 2 : query.setMatch( text ); break;
			default : query.setResponse( text );
			}
		}
	}

	private class AddQueryAction extends AbstractAction
	{
		public AddQueryAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/add.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Adds a new query" );
		}

		public void actionPerformed( ActionEvent e )
		{
			String name = UISupport.prompt( "Name of the new query", "Add Query", "Query " + ( queries.size() + 1 ) );
			if( name != null )
				addQuery( name );
		}
	}

	private class DeleteQueryAction extends AbstractAction
	{
		public DeleteQueryAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Deletes the selected query" );
		}

		public void actionPerformed( ActionEvent e )
		{
			Query query = getSelectedQuery();
			if( query != null )
			{
				int row = queries.indexOf( query );
				queries.remove( row );
				getQueryConfig().removeQuery( row );
				tableModel.fireTableRowsDeleted( row, row );
			}
		}
	}
}
