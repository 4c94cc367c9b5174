/*
 * Replaces a test case in its suite with a fresh copy loaded through
 * CompositeProjects.loadTestCase from the stored test case.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CompositeLoadTestCase extends AbstractSoapUIAction<WsdlTestCase> {
    public CompositeLoadTestCase() {
        super("Reload TestCase", "Reloads this TestCase");
    }

    @Override
    public void perform(WsdlTestCase target, Object param) {
        WsdlTestSuite testSuite = target.getTestSuite();
        // The old test case is marked as Reloading before the suite swaps in the loaded one; the
        // suite is fetched first, while the old case still belongs to it.
        target.setExternalAction(AbstractWsdlModelItem.ExternalAction.Reloading);
        testSuite.replace(target, CompositeProjects.loadTestCase(target));
    }
}
