/*
 * Creates the schema inspector for request and response editors, and both methods follow the same
 * steps. Each returns null when the document has no type system or only the XmlBeans built-in one.
 * Otherwise it attaches a SchemaInspector to the editor's "Outline" view when that view is an
 * XmlOutlineEditorView, and returns null for any other view.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

public class SchemaInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
   /**
    * Returned by getInspectorId; SchemaInspector passes the same value to its superclass
    * constructor.
    */
   public static final String INSPECTOR_ID = "Schema";

   public String getInspectorId()
   {
      return INSPECTOR_ID;
   }

   public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
   {
      // Casts the editor's document to XmlDocument, so an editor that holds another document type
      // throws ClassCastException here.
      SchemaTypeSystem typeSystem = (( XmlDocument ) editor.getDocument()).getTypeSystem();
      if( typeSystem == null || typeSystem == XmlBeans.getBuiltinTypeSystem() )
         return null;

      EditorView targetView = editor.getView( "Outline" );
      if( targetView instanceof XmlOutlineEditorView )
      {
         return new SchemaInspector(  (( XmlOutlineEditorView ) targetView) );
      }

      return null;
   }

   public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
   {
      // Same checks in the same order as for requests, so request and response editors with equal
      // documents and views get the same result.
      SchemaTypeSystem typeSystem = (( XmlDocument ) editor.getDocument()).getTypeSystem();
      if( typeSystem == null || typeSystem == XmlBeans.getBuiltinTypeSystem() )
         return null;

      EditorView targetView = editor.getView( "Outline" );
      if( targetView instanceof XmlOutlineEditorView )
      {
         return new SchemaInspector(  (( XmlOutlineEditorView ) targetView) );
      }

      return null;

   }
}
