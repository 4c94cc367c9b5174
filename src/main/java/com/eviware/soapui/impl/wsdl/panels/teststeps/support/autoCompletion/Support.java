package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.support.ClassUtils;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.GroovyUtils;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.TimeUtils;

/*
 * Provide static access to commonly used Utility classes.
 *
 */
public abstract class Support {

    /*
     * Allow easy access to DateUtil methods.
     */
    public static DateUtil DateUtil;

    /*
     * Allow easy access to JsonUtil methods.
     */
    public static JsonUtil JsonUtil;

    /*
     * Allow easy access to ClassUtils methods.
     */
    public static ClassUtils ClassUtils;

    /*
     * Allow easy access to GroovyUtils methods.
     */
    public static GroovyUtils GroovyUtils;

    /*
     * Allow easy access to Tools methods.
     */
    public static SoapUITools Tools;

    /*
     * Allow easy access to StringUtils methods.
     */
    public static StringUtils StringUtils;

    /**
     * As with the fields above, the name repeats the type. Inside this class a bare TimeUtils in
     * an expression refers to this field under Java name resolution. Static calls through it still
     * resolve on the declared type.
     */
    public static TimeUtils TimeUtils;
}
