package com.eviware.soapui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

/**
 * Every key that the code looks up has a text in the bundle that MessageSupport reads for the class: the keys passed
 * to a MessageSupport field (as literals or String constants of the file or its superclasses), and the names and
 * descriptions of the @AForm dialogs that are keys.
 */
public class MessageBundlesTest
{
	private static final Pattern FIELD = Pattern.compile( "MessageSupport\\s+(\\w+)\\s*=\\s*"
			+ "(?:MessageSupport\\s*\\.\\s*getMessages|new\\s+MessageSupport)\\s*\\(\\s*(\\w+)\\s*\\.class" );
	private static final Pattern CONSTANT = Pattern.compile( "String\\s+(\\w+)\\s*=\\s*\"([^\"]*)\"\\s*;" );
	private static final Pattern CALL = Pattern
			.compile( "(\\w+)\\s*\\.\\s*get\\s*\\(\\s*(?:\"([^\"]*)\"|(?:\\w+\\.)?(\\w+)\\s*[,)])" );
	private static final Pattern OWN_CLASS_CALL = Pattern
			.compile( "MessageSupport\\s*\\.\\s*get\\s*\\(\\s*getClass\\(\\)\\s*,\\s*\"([^\"]*)\"" );

	private final Map<String, String> sources = new HashMap<String, String>();
	private final List<String> missing = new ArrayList<String>();

	@Test
	public void everyLookedUpKeyHasAText() throws Exception
	{
		read( "stubs/src/main/java" );
		List<String> own = read( "src/main/java" );
		for( String name : own )
		{
			String source = sources.get( name );
			for( Matcher call = CALL.matcher( source ); call.find(); )
			{
				Class<?> messagesClass = messagesClass( name, call.group( 1 ) );
				String key = call.group( 2 ) != null ? call.group( 2 ) : constant( name, call.group( 3 ) );
				if( messagesClass != null && key != null )
					check( messagesClass, key );
			}
			for( Matcher call = OWN_CLASS_CALL.matcher( source ); call.find(); )
				check( load( name ), call.group( 1 ) );
			if( source.contains( "@AForm" ) || source.contains( "@AField" ) )
				checkForms( load( name ) );
		}
		assertEquals( "[]", missing.toString() );
	}

	// keys that are names of a form, of its fields or their descriptions, as the dialog builder looks them up
	private void checkForms( Class<?> formClass )
	{
		List<AnnotatedElement> elements = new ArrayList<AnnotatedElement>();
		elements.add( formClass );
		for( Field field : formClass.getDeclaredFields() )
			elements.add( field );
		for( AnnotatedElement element : elements )
		{
			AForm form = element.getAnnotation( AForm.class );
			AField field = element.getAnnotation( AField.class );
			for( String text : form != null ? new String[] { form.name(), form.description() }
					: field != null ? new String[] { field.name(), field.description() } : new String[0] )
				if( text.matches( "\\w+(\\.\\w+)+" ) )
					check( formClass, text );
		}
		for( Class<?> nested : formClass.getDeclaredClasses() )
			checkForms( nested );
	}

	private void check( Class<?> messagesClass, String key )
	{
		if( MessageSupport.getMessages( messagesClass ).get( key ).equals( key ) )
			missing.add( messagesClass.getSimpleName() + ": " + key );
	}

	// the class whose messages the named MessageSupport field of the file, or of a superclass, holds
	private Class<?> messagesClass( String name, String field ) throws ClassNotFoundException
	{
		for( String file : hierarchy( name ) )
			for( Matcher declaration = FIELD.matcher( sources.get( file ) ); declaration.find(); )
				if( declaration.group( 1 ).equals( field ) )
					return load( resolve( file, declaration.group( 2 ) ) );
		return null;
	}

	private String constant( String name, String constant )
	{
		for( String file : hierarchy( name ) )
			for( Matcher declaration = CONSTANT.matcher( sources.get( file ) ); declaration.find(); )
				if( declaration.group( 1 ).equals( constant ) )
					return declaration.group( 2 );
		return null;
	}

	// the file and the files of its superclasses
	private List<String> hierarchy( String name )
	{
		List<String> names = new ArrayList<String>();
		while( sources.containsKey( name ) && !names.contains( name ) )
		{
			names.add( name );
			Matcher extendsClause = Pattern.compile( "\\bextends\\s+(\\w+)" ).matcher( sources.get( name ) );
			name = extendsClause.find() ? resolve( name, extendsClause.group( 1 ) ) : null;
		}
		return names;
	}

	// the class that a simple name in the file stands for: imported, nested in the file, or of its package
	private String resolve( String name, String simpleName )
	{
		String source = sources.get( name );
		Matcher imported = Pattern.compile( "import\\s+([\\w.]+\\." + simpleName + ")\\s*;" ).matcher( source );
		if( imported.find() )
			return imported.group( 1 );
		String packagePrefix = name.substring( 0, name.lastIndexOf( '.' ) + 1 );
		if( !name.equals( packagePrefix + simpleName )
				&& Pattern.compile( "(class|interface|enum)\\s+" + simpleName + "\\b" ).matcher( source ).find() )
			return name + "$" + simpleName;
		return packagePrefix + simpleName;
	}

	private Class<?> load( String className ) throws ClassNotFoundException
	{
		return Class.forName( className, false, getClass().getClassLoader() );
	}

	private List<String> read( String root ) throws Exception
	{
		List<String> names = new ArrayList<String>();
		Path rootPath = Paths.get( root );
		try( Stream<Path> files = Files.walk( rootPath ) )
		{
			for( Path file : ( Iterable<Path> )files.filter( f -> f.toString().endsWith( ".java" ) )::iterator )
			{
				String name = rootPath.relativize( file ).toString().replace( '/', '.' ).replaceAll( "\\.java$", "" );
				sources.put( name, new String( Files.readAllBytes( file ), StandardCharsets.UTF_8 ) );
				names.add( name );
			}
		}
		return names;
	}
}
