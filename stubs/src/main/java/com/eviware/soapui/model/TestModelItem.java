// Stand-in for the SoapUI host core: a model item of the test tree (project, suite, case, step) that holds properties.
package com.eviware.soapui.model;

public interface TestModelItem extends ModelItem, TestPropertyHolder
{
}
