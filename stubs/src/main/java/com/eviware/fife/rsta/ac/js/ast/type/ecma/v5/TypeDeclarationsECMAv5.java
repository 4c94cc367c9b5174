// Stand-in for the SoapUI fork of RSTALanguageSupport: the ECMAScript 5 types, languagesupport's TypeDeclarationsECMAv5.
package com.eviware.fife.rsta.ac.js.ast.type.ecma.v5;

public class TypeDeclarationsECMAv5 extends org.fife.rsta.ac.js.ast.type.ecma.v5.TypeDeclarationsECMAv5
{
}
