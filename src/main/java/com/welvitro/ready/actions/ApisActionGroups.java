/*
 * String keys that name action groups for the APIs module. There is one per kind of top-level item
 * (project, REST and SOAP APIs, XML-RPC operations, operations, resources, methods, requests,
 * tools) and one for toolbar components. Each value repeats its constant name in camel case.
 */
package com.welvitro.ready.actions;

/**
 * Fields in an interface are implicitly public static final, so these are compile-time constants.
 */
public interface ApisActionGroups
{
	String APIS_MODULE_TOP_LEVEL_PROJECT_ACTIONS = "ApisModuleTopLevelProjectActions";
	String APIS_MODULE_TOP_LEVEL_REST_API_ACTIONS = "ApisModuleTopLevelRestApiActions";
	String APIS_MODULE_TOP_LEVEL_SOAP_API_ACTIONS = "ApisModuleTopLevelSoapApiActions";
	String APIS_MODULE_TOP_LEVEL_XMLRPC_OPERATION_ACTIONS = "ApisModuleTopLevelXmlrpcOperationActions";
	String APIS_MODULE_TOP_LEVEL_OPERATION_ACTIONS = "ApisModuleTopLevelOperationActions";
	String APIS_MODULE_TOP_LEVEL_RESOURCE_ACTIONS = "ApisModuleTopLevelResourceActions";
	String APIS_MODULE_TOP_LEVEL_METHOD_ACTIONS = "ApisModuleTopLevelMethodActions";
	String APIS_MODULE_TOP_LEVEL_REST_REQUEST_ACTIONS = "ApisModuleTopLevelRestRequestActions";
	String APIS_MODULE_TOP_LEVEL_SOAP_REQUEST_ACTIONS = "ApisModuleTopLevelSoapRequestActions";
	String APIS_MODULE_TOP_LEVEL_TOOLS_ACTIONS = "ApisModuleTopLevelToolsActions";
	String APIS_MODULE_TOOLBAR_COMPONENTS = "ApisModuleToolbarComponents";
}
