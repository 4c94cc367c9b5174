package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class GuidProperties extends AdditionalProperties
{

}
