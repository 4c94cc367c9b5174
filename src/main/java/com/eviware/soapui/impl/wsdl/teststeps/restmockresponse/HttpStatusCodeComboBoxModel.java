/*
 * Builds a combo box model holding one CompleteHttpStatus for each SC_ constant that HttpStatus
 * declares. A static block reads the constants once by reflection, and every instance is built
 * from that one vector.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.SoapUI;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.httpclient.HttpStatus;

class HttpStatusCodeComboBoxModel extends DefaultComboBoxModel {

    private static Vector<CompleteHttpStatus> statuses = new Vector<CompleteHttpStatus>();

    static {
        for (Field field : HttpStatus.class.getDeclaredFields()) {
            try {
                if (field.getName().startsWith("SC_")) {
                    statuses.add(CompleteHttpStatus.from(field.getInt(null)));
                }
            } catch (IllegalAccessException e) {
                // A constant that cannot be read is logged and skipped, and the rest of the list
                // is still built.
                SoapUI.logError(e);
            }
        }
    }

    public HttpStatusCodeComboBoxModel() {
        super(statuses);
    }
}
