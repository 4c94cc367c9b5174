package com.eviware.soapui.impl.rest;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.plugins.PluginManager;

import java.lang.reflect.Method;

public class SwaggerPluginForRefactoringWrapper {

    Object swaggerImporter;
    PluginManager pluginManager;
    String definitionUrl;
    private final WsdlProject project;

    public static final String CLASS_UTILS = "com.welvitro.swagger.SwaggerUtils";
    public static final String CLASS_IMPORTER = "com.welvitro.swagger.SwaggerImporter";

    public static final String CREATE_IMPORTER = "createSwaggerImporter";
    public static final String METHOD_IMPORT_SWAGGER = "importSwagger";
    public static final String METHOD_IMPORT_API = "importApiDeclaration";

    private static final String SWAGGER_PLUGIN_ID = "soapui-swagger-plugin";


    /**
     * Creating the importer here means a missing plugin or a missing class fails at construction,
     * before either import method can be called.
     */
    public SwaggerPluginForRefactoringWrapper(String definitionUrl, WsdlProject project) throws Exception {
        this.definitionUrl = definitionUrl;
        this.project = project;
        pluginManager =  SoapUIProCore.getInstance().getPluginManager();
        swaggerImporter = getSwaggerImporterInstance();
    }

    /**
     * Classes are resolved through the plugin loader under the Swagger plugin id.
     * getDeclaredMethod needs an exact parameter-type match and finds only methods declared on
     * that class, not inherited ones. A null creator makes the call static; otherwise it runs on
     * that instance.
     */
    private Object invokePluginMethod(String className, String methodName, Class[] parameterTypes, Object[] args, Object creator) throws Exception {
        PluginManager pm = pluginManager;
        Class cls = pm.getPluginLoader().loadClass(className, SWAGGER_PLUGIN_ID );
        Method method = cls.getDeclaredMethod( methodName, parameterTypes );


        if (creator == null) {
            return  method.invoke(null, args);
        }
        else   {
            return  method.invoke(creator, args);
        }
    }

    public Object getSwaggerImporterInstance() throws Exception {
        return invokePluginMethod(CLASS_UTILS, CREATE_IMPORTER, new Class[]{String.class, WsdlProject.class}, new Object[]{definitionUrl, project }, null);
    }

    /**
     * The plugin returns an array of services. Only the first one is used, and both a null result
     * and an empty array give null.
     */
    public RestService importSwagger() throws Exception {
        RestService[] result = null;
        Object invokeResult =  invokePluginMethod(CLASS_IMPORTER, METHOD_IMPORT_SWAGGER, new Class[]{String.class}, new Object[]{definitionUrl }, swaggerImporter);
        if(invokeResult != null) {
            result = (RestService[])invokeResult;
        }
        return (result == null || result.length == 0) ? null : result[0];

    }
        /**
         * Used when a full Swagger import fails. The plugin's result is cast directly to a single
         * RestService, so a null result stays null.
         */
        public RestService importApiDeclaration() throws Exception {

        return (RestService)invokePluginMethod(CLASS_IMPORTER, METHOD_IMPORT_API, new Class[]{String.class}, new Object[]{definitionUrl }, swaggerImporter);

    }

}
