/*
 * Marks a test case as locked by creating an empty marker file next to the file the test case is
 * saved in. isTestCaseLocked reports locked whenever that marker exists, whoever created it.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;
import java.io.IOException;

public class CompositeLockTestCase extends AbstractSoapUIAction<WsdlTestCase> {
    /**
     * Appended to the saved file's absolute path, e.g. /p/Case becomes /p/Case.soapui.locked.
     */
    static final String LOCK_FILE_SUFFIX = ".soapui.locked";

    public CompositeLockTestCase() {
        super("Lock TestCase", "Prevent others to change this TestCase");
    }

    @Override
    public void perform(WsdlTestCase target, Object param) {
        File lockFile = getLockFile(target);
        if (!lockFile.exists()) {
            try {
                // An existing marker is left as it is. An IOException is only printed, so the user
                // sees no message and the case stays unlocked.
                lockFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isTestCaseLocked(WsdlTestCase testCase) {
        return getLockFile(testCase).exists();
    }

    static File getLockFile(WsdlTestCase testCase) {

        File saveFile = CompositeProjects.getModelItemFile(testCase);
        return new File(saveFile.getAbsolutePath() + LOCK_FILE_SUFFIX);
    }
}
