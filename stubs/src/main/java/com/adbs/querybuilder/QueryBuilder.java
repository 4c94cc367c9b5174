// Stand-in for Active Query Builder: the visual query designer; the stand-in holds the SQL text in a plain panel.
package com.adbs.querybuilder;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.syntax.BaseSyntaxProvider;

public class QueryBuilder extends JPanel
{
	private final QueryStructureTreeOptions queryStructureTreeOptions = new QueryStructureTreeOptions();
	private final MetadataTreeOptions metadataTreeOptions = new MetadataTreeOptions();
	private final List<SQLUpdatedEventListener> sqlListeners = new ArrayList<SQLUpdatedEventListener>();
	private final JLabel sqlLabel = new JLabel();
	private JdbcMetadataProvider metadataProvider;
	private String sql = "";

	public QueryBuilder()
	{
		super( new BorderLayout() );
		add( sqlLabel, BorderLayout.NORTH );
	}

	public void beginUpdate()
	{
	}

	public void endUpdate()
	{
	}

	public QueryStructureTreeOptions getQueryStructureTreeOptions()
	{
		return queryStructureTreeOptions;
	}

	public MetadataTreeOptions getMetadataTreeOptions()
	{
		return metadataTreeOptions;
	}

	public void setSyntaxProvider( BaseSyntaxProvider syntaxProvider )
	{
	}

	public void setMetadataProvider( JdbcMetadataProvider metadataProvider )
	{
		this.metadataProvider = metadataProvider;
	}

	/**
	 * Fails when there is no open connection to read the metadata from.
	 */
	public void refreshMetadata() throws QueryBuilderException
	{
		if( metadataProvider == null || metadataProvider.getConnection() == null )
			throw new QueryBuilderException( "No database connection" );
	}

	public void setSQL( String sql ) throws QueryBuilderException
	{
		this.sql = sql == null ? "" : sql;
		sqlLabel.setText( this.sql );
		for( SQLUpdatedEventListener listener : new ArrayList<SQLUpdatedEventListener>( sqlListeners ) )
			listener.sqlUpdatedEventOccurred( new SQLUpdatedEvent( this ) );
	}

	String getSQL()
	{
		return sql;
	}

	void addSQLUpdatedEventListener( SQLUpdatedEventListener listener )
	{
		sqlListeners.add( listener );
	}

	public QueryStatistics getQueryStatistics()
	{
		return new QueryStatistics( sql );
	}
}
