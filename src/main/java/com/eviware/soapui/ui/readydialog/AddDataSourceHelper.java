/*
 * Static helpers that link a request test step to a data source step. They read a step's parameter
 * names from its form editor model, and they rewrite the step's parameters so the parameters read
 * from data source properties. For REST steps the named step properties are set directly. For WSDL
 * steps the Request XML is parsed, leaf elements and attributes holding a placeholder are
 * collected, each gets a property expansion, and the document is written back. Nodes are matched
 * to data source properties either by name only, or by name with a fallback to position.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlRequestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.ContainerXmlEditorParticle;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class AddDataSourceHelper {

    private AddDataSourceHelper() {
    }

    private static final MessageSupport messages = MessageSupport.getMessages(AddDataSourceHelper.class);
    /**
     * Marks an unfilled parameter: only elements and attributes whose value is exactly this text
     * are collected, plus empty ones when the caller asks for that.
     */
    private static final String placeholderValue = "?";
    /**
     * Step property holding the request XML of a WSDL step; both reading parameter names and
     * filling go through it.
     */
    private static final String requestPropertyName = "Request";

    /**
     * Returns null, not an empty list, when the step is null or is neither a WSDL nor a REST
     * request step; callers treat null as "no request parameters known".
     */
    public static List<String> getParamsFromRequest(WsdlTestStep testStep) throws Exception {
        List<String> paramNames = null;
        if(testStep == null){
            return paramNames;
        }
        if (testStep instanceof WsdlTestRequestStep) {
            paramNames = getWsdlParams((WsdlTestRequestStep)testStep);
        }
        if (testStep instanceof RestTestRequestStep) {
            paramNames = getRestParams((RestTestRequestStep)testStep);
        }
        return paramNames;
    }

    /**
     * Changes testStep in place. paramNames is read only for REST steps, where paramNames[i] is
     * paired with data source property i and the loop stops at the shorter of the two.
     * setDataSourceValueForEmptyParams makes empty XML values eligible too, and matchByName turns
     * off the positional fallback.
     */
    public static void fillRequestPropertiesFromDataSource( WsdlTestStep testStep,  List<String> paramNames,  WsdlDataSourceTestStep dataSourceTestStep,
                                                           boolean setDataSourceValueForEmptyParams,
                                                           boolean matchByName)
            throws JDOMException, IOException {

        if (testStep instanceof RestTestRequestStep) {
            for (int i = 0; i < paramNames.size() &&  i < dataSourceTestStep.getPropertyCount(); i ++) {
                TestProperty property = testStep.getProperty(paramNames.get(i));
                // A parameter named like a data source property gets that property; otherwise it
                // gets the property at the same index, e.g. parameter q at index 1 with properties
                // [id, name] in step DS becomes ${DS#name}.
                if (!fillProperty(property, dataSourceTestStep))
                    testStep.setPropertyValue(paramNames.get(i),
                            buildDataSourceReference(dataSourceTestStep.getName(), dataSourceTestStep.getPropertyNameAt(i)));

            }
        } else if (testStep instanceof WsdlTestRequestStep) {
            String requestString = testStep.getPropertyValue(requestPropertyName);

            SAXBuilder saxBuilder = new SAXBuilder();
            // external entities are not resolved while parsing the request
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Throws JDOMException if the Request value is not well-formed XML; the step has not
            // been changed at that point.
            Document doc = saxBuilder.build(new StringReader(requestString));
            Element rootElement = doc.getRootElement();
            int i =0;
            List<Attribute> attributes = new ArrayList<Attribute>();
            List<Element> elements = new ArrayList<Element>();

            // Both collectors fill the given list in place and return it, so elements come first
            // in document order, then attributes; that order drives the positional assignment
            // below.
            attributes = collectAttributes(rootElement, attributes, setDataSourceValueForEmptyParams);
            elements = collectElements(rootElement, elements, setDataSourceValueForEmptyParams);

            // By name, only nodes whose name equals a data source property change; all others keep
            // their placeholder, and there is no count limit.
            if(matchByName){
                for (Element elem : elements) {
                    fillNode(elem, dataSourceTestStep);
                }
                for (Attribute attr : attributes) {
                    fillNode(attr, dataSourceTestStep);
                }
            }else{
                // Positional pass: counter i runs across elements and then attributes, and stops
                // once every data source property has been used. A node matched by name still uses
                // up an index. Example: leaves a and b, attribute c, properties [x, y] in step DS:
                // a gets ${DS#x}, b gets ${DS#y}, and the loop ends before c.
                for (Element elem : elements) {
                    if(i==dataSourceTestStep.getPropertyCount()) {
                        break;
                    }
                    boolean ok = fillNode(elem, dataSourceTestStep);
                    if (!ok)
                    	elem.setText(buildDataSourceReference(dataSourceTestStep.getName(), dataSourceTestStep.getPropertyNameAt(i)));
                    i++;
                }
                for (Attribute attr : attributes) {
                    if(i==dataSourceTestStep.getPropertyCount()) {
                        break;
                    }
                    boolean ok = fillNode(attr, dataSourceTestStep);
                    if (!ok)
                    	attr.setValue(buildDataSourceReference(dataSourceTestStep.getName(), dataSourceTestStep.getPropertyNameAt(i)));
                    i++;
                }
            }
            // The rewritten document replaces the whole Request value, using XMLOutputter's
            // default format.
            XMLOutputter xmlOutput = new XMLOutputter();
            requestString = xmlOutput.outputString(doc);
            testStep.setPropertyValue(requestPropertyName, requestString);
       }
    }

    /**
     * Visits every descendant of rootElement, but not rootElement itself, and picks attributes
     * whose value is the placeholder, or also empty when replaceAttrPlaceholder is true.
     * Attributes of leaf elements are checked too; recursion only descends into elements that have
     * children.
     */
    private static List<Attribute> collectAttributes(Element rootElement, List<Attribute> attributes, boolean replaceAttrPlaceholder ) {
        for (Element elem : (List<Element>) rootElement.getChildren()) {

            for (Attribute attr : (List<Attribute>) elem.getAttributes()) {
                if(!replaceAttrPlaceholder) {
                    if(attr.getValue().equals(placeholderValue)) {
                        attributes.add(attr);
                    }
                } else {
                    if(attr.getValue().equals(placeholderValue) || attr.getValue().equals("")) {
                        attributes.add(attr);
                    }
                }
            }
            if(elem.getChildren().size() != 0) {
                attributes = (collectAttributes(elem, attributes, replaceAttrPlaceholder));
            }
        }
        return attributes;
    }

    /**
     * Collects only leaf elements, in document order; an element with children is descended into,
     * never collected. For a leaf, getValue is its text, so a leaf holding ? qualifies, and with
     * the flag an empty leaf does too.
     */
    private static List<Element> collectElements(Element rootElement, List<Element> elements, boolean replaceAttrPlaceholder) {
        for (Element elem : (List<Element>) rootElement.getChildren()) {
            if(elem.getChildren().size() != 0) {
                elements = (collectElements(elem, elements, replaceAttrPlaceholder));
            } else {
                if(!replaceAttrPlaceholder) {
                    if(elem.getValue().equals(placeholderValue)) {
                        elements.add(elem);
                    }
                } else {
                    if(elem.getValue().equals(placeholderValue) || elem.getValue().equals("")) {
                        elements.add(elem);
                    }
                }
            }
        }
        return elements;
    }

    /**
     * Loads the stored Request XML into the form model before reading its particles, so the names
     * reflect the request as currently saved.
     */
    private static List<String> getWsdlParams(WsdlTestRequestStep wsdlTestRequestStep) {
        List<String> names = new ArrayList<String>();
        FormEditorParticle rootParticle;
        WsdlRequestFormEditorModel editorModel = null;
        editorModel = new WsdlRequestFormEditorModel(wsdlTestRequestStep.getTestRequest());
        editorModel.setXml(wsdlTestRequestStep.getPropertyValue(requestPropertyName));
        rootParticle = editorModel.getRootParticle();
        collectParticleNames(names, rootParticle);
        return names;
    }

    /**
     * Builds the form model from the REST request alone, with no XML set, and flattens its
     * particles into names.
     */
    private static List<String> getRestParams(RestTestRequestStep restTestRequestStep) {
        List<String> names = new ArrayList<String>();
        FormEditorParticle rootParticle;
        RestFormEditorModel editorModel = null;
        editorModel = new RestFormEditorModel(restTestRequestStep.getTestRequest());
        rootParticle = editorModel.getRootParticle();
        collectParticleNames(names, rootParticle);
        return names;
    }

    /**
     * Depth-first walk: sequences and containers recurse into their children, and subtrees named
     * RefCodes or RefCode are skipped. A particle with no children adds its name once, duplicates
     * are dropped, and the editor's not-applicable message is never added.
     */
    private static void collectParticleNames(List<String> names, FormEditorParticle particle) {
        List<FormEditorParticle> particles = new ArrayList<FormEditorParticle>();
        if (particle instanceof SequenceEditorParticle) {
            Collections.addAll(particles, ((SequenceEditorParticle)particle).getParticles());
        } else if (particle instanceof ContainerXmlEditorParticle) {
            for (int i = 0; i < ((ContainerXmlEditorParticle)particle).getCount(); i++) {
                particles.add(((ContainerXmlEditorParticle)particle).get(i));
            }
        }
        if (particles.size() != 0) {
            for (FormEditorParticle part : particles) {
                final String name = part.getName();
                if(!name.equals("RefCodes") && !name.equals("RefCode"))
                    collectParticleNames(names, part);
            }
        } else {
            String name = particle.getName();
            if (!names.contains(name) && !name.equalsIgnoreCase("Form editor is not applicable for this request"))
                names.add(name);
        }
    }

    /**
     * Points the property at the data source property of the same name and reports whether that
     * property exists; on false the property is left unchanged.
     */
    private static boolean fillProperty(TestProperty property, WsdlDataSourceTestStep dataSourceTestStep) {
        if (dataSourceTestStep.hasProperty(property.getName())) {
            property.setValue(
                    buildDataSourceReference(dataSourceTestStep.getName(), property.getName()));
            return true;
        }
        return false;
    }

    /**
     * Applies the same name-matching rule as fillProperty to an element's text or an attribute's
     * value; any other node type returns false.
     */
    private static boolean fillNode(Object node, WsdlDataSourceTestStep dataSourceTestStep) {
        if (node instanceof Element) {
            Element parameter = (Element) node;
            if (dataSourceTestStep.hasProperty(parameter.getName())) {
                parameter.setText(buildDataSourceReference(dataSourceTestStep.getName(), parameter.getName()));
                return true;
            }
        } else if (node instanceof  Attribute ){
            Attribute attr = (Attribute) node;
            if(dataSourceTestStep.hasProperty(attr.getName())){
                attr.setValue(buildDataSourceReference(dataSourceTestStep.getName(), attr.getName()));
                return true;
            }
        }
        
        return false;
    }

    /**
     * Builds a property expansion, e.g. step DataSource and property id give ${DataSource#id}.
     */
    private static String buildDataSourceReference(String testStepName, String propertyName) {
        return new StringBuilder().append("${").append(testStepName).append("#").append(propertyName).append("}").toString();
    }
}
