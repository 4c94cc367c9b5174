/*
 * Edits a list of simple values that belong to one particle. A JList shows the values, and a
 * toolbar above it offers Add, Edit and Delete. The list model reads and writes straight through
 * to the particle, so the particle holds the only copy of the values. Add and Edit get a value
 * from promptValue, which picks a dialog based on the schema. The Add button is disabled once the
 * particle reaches its maxValues.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.impl.wsdl.support.xsd.SchemaUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.listener.MouseResizeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MultipleContentEditorComponent extends AbstractContentEditorComponent<MultipleContentEditorParticle>
{
   public final static MessageSupport messages = MessageSupport.getMessages( MultipleContentEditorComponent.class );
   /**
    * Null until getComponent first runs. After that it holds the documentation wrapper, not the
    * bare panel that buildContent made.
    */
   private JComponent component;
   private JButton addButton;
   private JButton editButton;
   private JButton deleteButton;
   private JList list;
   private MultipleContentEditorListModel listModel;
   private JScrollPane scrollPane;

   public MultipleContentEditorComponent( MultipleContentEditorParticle parent, FormEditorComponent parentComponent,
         EditorComponentFactory factory )
   {
      super( parent, parentComponent, factory );
   }

   @Override
   public JComponent getComponent()
   {
      // The widgets are built lazily on the first call. Later calls return the same wrapper.
      if( component == null )
      {
         buildContent();

         // The bare panel's border is passed to setComponentBorder before wrapping. The wrapper's
         // border is then set to an empty border with a 2-pixel bottom margin.
         setComponentBorder( component.getBorder() );
         // Starts disabled. Something outside this method has to call setEnabled(true) to make it
         // editable.
         component.setEnabled( false );
         component = createDocumentationWrapper( getParticle().getDescription(), component );

         component.setBorder( BorderFactory.createEmptyBorder( 0, 0, 2, 0 ) );

         // The resize listener is attached to the wrapper, and it adjusts the scroll pane's size
         // when the user drags with the mouse.
         MouseResizeListener mouseListener = new MouseResizeListener( scrollPane, component, false );
         component.addMouseListener( mouseListener );
         component.addMouseMotionListener( mouseListener );
      }

      return component;
   }

   @Override
   public void setEnabled( boolean b )
   {
      // Requires getComponent to have run first, because component is only created there.
      component.setEnabled( b );
   }

   private void buildContent()
   {
      JPanel panel = new JPanel( new BorderLayout() );
      panel.setBackground( Color.WHITE );
      panel.setOpaque( true );
      listModel = new MultipleContentEditorListModel();
      list = new JList( listModel );
      list.setFont( UISupport.getTextFieldFont() );
      scrollPane = new JScrollPane( list );
      scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
      // Initial height of 60 pixels gives a small list that the mouse resize listener can enlarge.
      scrollPane.setPreferredSize( new Dimension( 300, 60 ) );

      panel.add( scrollPane, BorderLayout.CENTER );

      JXToolBar toolbar = UISupport.createToolbar();

      addButton = new JButton( new AddElementAction() );
      toolbar.addFixed( addButton );
      toolbar.addRelatedGap();

      editButton = new JButton( new EditElementAction() );
      toolbar.addFixed( editButton );
      toolbar.addRelatedGap();

      deleteButton = new JButton( new DeleteElementAction() );
      toolbar.addFixed( deleteButton );
      toolbar.setPreferredSize( new Dimension( 20, 20 ) );
      panel.add( toolbar, BorderLayout.PAGE_START );

      // Edit and Delete follow the selection: they are enabled only while a row is selected (index
      // not -1).
      list.addListSelectionListener( new ListSelectionListener()
      {
         public void valueChanged( ListSelectionEvent listSelectionEvent )
         {
            editButton.setEnabled( list.getSelectedIndex() != -1 );
            deleteButton.setEnabled( list.getSelectedIndex() != -1 );
         }
      } );

      component = panel;
   }

   public ContentEditor getEditorComponent()
   {
      return null;
   }

   public boolean hasData()
   {
      // Counts the values stored in the particle, so it also reflects values added outside this
      // UI.
      if( getParticle().getValueCount() > 0 )
         return true;

      return false;
   }

   /**
    * Returns the value chosen by the user, or null to mean no change. value is the starting value
    * and submitValue labels the confirm button. The dialog is chosen in this order: a choice of
    * the schema's enumerated options, then a true/false choice for boolean types, then a file
    * dialog for binary types, and otherwise a free-text prompt.
    */
   private String promptValue( String value, String submitValue )
   {
      String[] options = getParticle().getOptions();
      String selectedValue = null;

      if( options.length > 0 )
      {
         selectedValue = ( String )UISupport.prompt( "Select value", submitValue, options, value );
      }
      else
      {
         if( BOOLEAN_QNAME.equals( getParticle().getSchemaType().getName() ) )
         {
            selectedValue = ( String )UISupport.prompt( "Select value", submitValue, new String[] { "true", "false" },
                  value );
         }
         else if( SchemaUtils.isBinaryType( getParticle().getSchemaType() ) )
         {
            File file = UISupport.getFileDialogs().open( null, "Select File", null, null, value );
            // For binary types the stored value is the file's absolute path. A cancelled dialog
            // returns null, which callers treat as cancel.
            selectedValue = file == null ? null : file.getAbsolutePath();
         }
         else
         {
            selectedValue = UISupport.prompt( messages.get( "MultipleContentEditorComponent.dialog.EnterValue" ),
                  submitValue, value, UISupport.getTextFieldFont() );
         }
      }

      return selectedValue;
   }

   /**
    * Adapter that holds no values itself. Every read and write goes to the particle, and the
    * matching change event is fired afterwards.
    */
   private class MultipleContentEditorListModel extends AbstractListModel
   {
      public int getSize()
      {
         return getParticle().getValueCount();
      }

      public Object getElementAt( int index )
      {
         return getParticle().getValueAt( index );
      }

      public void addValue( String result )
      {
         getParticle().addValue( result );
         fireContentsChanged( this, 0, getSize() );
      }

      public void setValueAt( String result, int index )
      {
         getParticle().setValueAt( index, result );
         fireContentsChanged( this, 0, getSize() );
      }

      public void removeValueAt( int index )
      {
         // Removes the value from the particle first, then reports the removed row followed by a
         // change over the remaining range.
         getParticle().removeValueAt( index );
         fireIntervalRemoved( this, index, index );
         fireContentsChanged( this, 0, getSize() );
      }
   }

   public class AddElementAction extends AbstractAction
   {
      public AddElementAction()
      {
         super( "Add" );
      }

      public void actionPerformed( ActionEvent event )
      {
         String selectedValue = promptValue( "", "Add" );

         if( selectedValue != null )
         {
            listModel.addValue( selectedValue );
         }

         // Runs even when the prompt was cancelled. For example, with maxValues 3 and a third
         // value just added, the size becomes 3 and Add is disabled.
         addButton.setEnabled( listModel.getSize() < getParticle().getMaxValues() );
      }
   }

   public class EditElementAction extends AbstractAction
   {
      public EditElementAction()
      {
         super( "Edit" );
      }

      public void actionPerformed( ActionEvent event )
      {
         int index = list.getSelectedIndex();
         if( index == -1 )
            return;

         // The currently selected value is passed to promptValue as the starting value.
         String value = ( String )listModel.getElementAt( index );

         String selectedValue = promptValue( value, "Edit" );

         if( selectedValue != null )
         {
            listModel.setValueAt( selectedValue, index );
         }
      }
   }

   public class DeleteElementAction extends AbstractAction
   {
      public DeleteElementAction()
      {
         super( "Delete" );
      }

      public void actionPerformed( ActionEvent event )
      {
         int index = list.getSelectedIndex();
         if( index != -1 )
         {
            if( UISupport.confirm( "Delete selected value?", "Delete" ) )
            {
               listModel.removeValueAt( index );
               // After a delete the size is below the limit again, so Add is re-enabled.
               addButton.setEnabled( listModel.getSize() < getParticle().getMaxValues() );
            }
         }
      }
   }
}
