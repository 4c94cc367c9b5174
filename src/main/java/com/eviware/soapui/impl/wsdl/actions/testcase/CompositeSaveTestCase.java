/*
 * Saves one test case on its own through CompositeProjects.saveTestCase. If writing fails with an
 * IOException, it shows the reason in an error dialog and logs it.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.IOException;

import org.apache.log4j.Logger;

public class CompositeSaveTestCase extends AbstractSoapUIAction<WsdlTestCase> {
    private Logger logger = Logger.getLogger(CompositeSaveTestCase.class);

    public CompositeSaveTestCase() {
        super("Save TestCase", "Saves this TestCase");
    }


    @Override
    public void perform(WsdlTestCase testCase, Object param) {
        try {
            CompositeProjects.saveTestCase(testCase);
        } catch (IOException e) {
            UISupport.showErrorMessage("Failed to save TestCase [" + testCase.getName() + "]: " + e.getMessage());
            logger.error(e.getMessage());
        }
    }


}
