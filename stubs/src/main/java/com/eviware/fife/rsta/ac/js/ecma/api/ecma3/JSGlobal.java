// Stand-in for the SoapUI fork of RSTALanguageSupport: the ECMAScript global object, as served by languagesupport.
package com.eviware.fife.rsta.ac.js.ecma.api.ecma3;

public abstract class JSGlobal extends org.fife.rsta.ac.js.ecma.api.ecma3.JSGlobal
{
}
