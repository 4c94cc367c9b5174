/*
 * Adjusts the base group's test case menu. Unless the owning project is composite, it drops every
 * mapping whose action id or name starts with Composite, and it also removes a separator left as
 * the last entry.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

import java.util.Iterator;

public class ProWsdlTestCaseSoapUIActionGroup extends WsdlTestCaseSoapUIActionGroup {

    public ProWsdlTestCaseSoapUIActionGroup(String id, String name) {
        super(id, name);
    }

    @Override
    public SoapUIActionMappingList<WsdlTestCase> getActionMappings(WsdlTestCase testCase) {
        // Builds a new list from the base group's mappings, and all removals below act on this
        // list.
        SoapUIActionMappingList<WsdlTestCase> proTestCaseActionMappingList = new SoapUIActionMappingList<WsdlTestCase>(
                super.getActionMappings(testCase));


        /*
         * Composite actions are only shown for composite projects
         */
        if (!((WsdlProjectPro) testCase.getTestSuite().getProject()).isComposite()) {
            // Matches are collected first and removed after the loop, because the list is being
            // iterated.
            SoapUIActionMappingList<WsdlTestCase> mappingsToRemove = new SoapUIActionMappingList<WsdlTestCase>();
            for (Iterator<SoapUIActionMapping<WsdlTestCase>> iterator = proTestCaseActionMappingList.iterator(); iterator
                    .hasNext(); ) {
                SoapUIActionMapping<WsdlTestCase> mapping = iterator.next();
                if (mapping.getActionId() != null && mapping.getActionId().startsWith("Composite")) {
                    mappingsToRemove.add(mapping);
                }
                // The name is checked separately, so a mapping is caught when either its id or its
                // name matches.
                if (mapping.getName() != null && mapping.getName().startsWith("Composite")) {
                    mappingsToRemove.add(mapping);
                }
            }
            proTestCaseActionMappingList.removeAll(mappingsToRemove);
        }

        /*
         * Remove the last trailing seperator
         */
        if ((proTestCaseActionMappingList.get(proTestCaseActionMappingList.size() - 1)).getActionId().equals(
                "SeperatorAction")) {
            // Only the last entry is checked, so at most one trailing separator is removed per
            // call.
            proTestCaseActionMappingList.remove(proTestCaseActionMappingList.size() - 1);
        }

        return proTestCaseActionMappingList;
    }
}
