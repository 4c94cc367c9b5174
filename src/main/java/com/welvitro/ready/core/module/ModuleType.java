package com.welvitro.ready.core.module;

/**
 * The Ready! API modules a model item can be shown in, by the id their module is registered with.
 */
public enum ModuleType
{
	STARTER_PAGE( "StarterPageModule" ),
	PROJECTS( "ProjectsModule" ),
	SOAPUI_NG( "SoapUINGModule" ),
	SECURE( "SecureModule" );

	private final String id;

	ModuleType( String id )
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * The module type with the given id, or null when no module has it.
	 */
	public static ModuleType parse( String id )
	{
		for( ModuleType type : values() )
		{
			if( type.id.equals( id ) )
				return type;
		}
		return null;
	}
}
