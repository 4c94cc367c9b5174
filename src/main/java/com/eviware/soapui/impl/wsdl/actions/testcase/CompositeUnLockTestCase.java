/*
 * Unlocks a test case by deleting the lock file that the lock action's helper locates for it, and
 * does nothing when the test case is not currently locked.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;

public class CompositeUnLockTestCase extends AbstractSoapUIAction<WsdlTestCase> {
    public CompositeUnLockTestCase() {
        super("Unlock TestCase", "Unlock this TestCase");
    }

    @Override
    public void perform(WsdlTestCase target, Object param) {
        if (CompositeLockTestCase.isTestCaseLocked(target)) {
            File lockFile = CompositeLockTestCase.getLockFile(target);
            lockFile.delete();
        }
    }
}
