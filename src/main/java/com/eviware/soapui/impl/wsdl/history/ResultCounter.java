/*
 * Turns a finished test runner of some kind into counted run statistics.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.TestRunner;

public interface ResultCounter<T extends TestRunner> {

    RunResult count(T testRunner);
}
