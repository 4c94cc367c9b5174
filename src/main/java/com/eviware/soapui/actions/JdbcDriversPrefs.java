/*
 * Preference tab that shows the JDBC driver list. getForm builds the form on its first call: five
 * instruction labels, a spacer, and a table over the JDBC driver properties held by SoapUIProCore.
 * It reuses that form afterwards. The remaining Prefs methods are empty or return null, so this
 * tab neither reads values from Settings nor writes them back.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.JdbcDriverHolderTable;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.impl.swing.JLabelFormField;

import java.awt.Dimension;

import javax.swing.JLabel;

public class JdbcDriversPrefs implements Prefs {

    /**
     * Created on the first getForm call and kept, so the table and labels are built once per
     * instance.
     */
    private SimpleForm form;
    private static final MessageSupport messages = new MessageSupport(JdbcDriversPrefs.class);

    public SimpleForm getForm() {

        if (form == null) {
            form = new SimpleForm();
            JdbcDriverHolderTable table = new JdbcDriverHolderTable(SoapUIProCore.getJdbcDriverProperties());
            table.setPreferredSize(new Dimension(200, 300));
            form.append(new JLabel(messages.get("JdbcDriversPrefs.Preferences.JDBCDriver.LabelLine1")));
            form.append(new JLabel(messages.get("JdbcDriversPrefs.Preferences.JDBCDriver.LabelLine2")));
            form.append(new JLabel(messages.get("JdbcDriversPrefs.Preferences.JDBCDriver.LabelLine3")));
            // Unlike the other lines, the fourth line is wrapped in a JLabelFormField, and only
            // its component is added to the form.
            form.append(new JLabelFormField(messages.get("JdbcDriversPrefs.Preferences.JDBCDriver.LabelLine4")).getComponent());
            form.append(new JLabel(messages.get("JdbcDriversPrefs.Preferences.JDBCDriver.LabelLine5")));
            form.addSpace();
            form.addComponent(table);
        }

        return form;
    }


    public String getTitle() {

        return messages.get("JdbcDriversPrefs.Preferences.JDBCDriver");
    }

    /**
     * Returns null rather than an empty map, so callers get no values from this tab.
     */
    public StringToStringMap getValues(Settings settings) {

        return null;
    }

    public void getFormValues(Settings settings) {

    }

    public void storeValues(StringToStringMap values, Settings settings) {

    }

    public void setFormValues(Settings settings) {

    }
}
