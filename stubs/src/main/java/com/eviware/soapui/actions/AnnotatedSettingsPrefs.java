// Stand-in for the SoapUI host core: a preferences tab built from the @Setting fields of a settings interface.
package com.eviware.soapui.actions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.Setting;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;

public class AnnotatedSettingsPrefs implements Prefs
{
	private final Class<?> settingsClass;
	private final String title;
	private final List<Field> settingFields = new ArrayList<Field>();
	private SimpleForm form;

	public AnnotatedSettingsPrefs( Class<?> settingsClass, String title )
	{
		this.settingsClass = settingsClass;
		this.title = title;
		for( Field field : settingsClass.getFields() )
			if( field.isAnnotationPresent( Setting.class ) )
				settingFields.add( field );
	}

	public String getTitle()
	{
		return title;
	}

	private static String idOf( Field field )
	{
		try
		{
			return String.valueOf( field.get( null ) );
		}
		catch( IllegalAccessException e )
		{
			throw new IllegalStateException( e );
		}
	}

	/**
	 * A form with a check box for each boolean setting and a text field for each other setting.
	 */
	public SimpleForm getForm()
	{
		if( form == null )
		{
			form = new SimpleForm();
			for( Field field : settingFields )
			{
				Setting setting = field.getAnnotation( Setting.class );
				if( setting.type() == Setting.SettingType.BOOLEAN )
					form.appendCheckBox( setting.name(), setting.description(), false );
				else
					form.appendTextField( setting.name(), setting.description() );
			}
			setFormValues( SoapUI.getSettings() );
		}
		return form;
	}

	/**
	 * The settings' values (or the settings' defaults) by setting id.
	 */
	public StringToStringMap getValues( Settings settings )
	{
		StringToStringMap values = new StringToStringMap();
		for( Field field : settingFields )
		{
			Setting setting = field.getAnnotation( Setting.class );
			values.put( idOf( field ), settings.getString( idOf( field ), setting.defaultValue() ) );
		}
		return values;
	}

	public void setFormValues( Settings settings )
	{
		StringToStringMap values = getValues( settings );
		for( Field field : settingFields )
			getForm().setComponentValue( field.getAnnotation( Setting.class ).name(), values.get( idOf( field ) ) );
	}

	public void getFormValues( Settings settings )
	{
		StringToStringMap values = new StringToStringMap();
		for( Field field : settingFields )
			values.put( idOf( field ), getForm().getComponentValue( field.getAnnotation( Setting.class ).name() ) );
		storeValues( values, settings );
	}

	public void storeValues( StringToStringMap values, Settings settings )
	{
		for( Field field : settingFields )
		{
			String id = idOf( field );
			if( values.containsKey( id ) )
				settings.setString( id, values.get( id ) );
		}
	}
}
