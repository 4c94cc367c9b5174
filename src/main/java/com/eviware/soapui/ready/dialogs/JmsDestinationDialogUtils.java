/*
 * Builds and reads a dialog for choosing a JMS destination from a HermesJMS configuration. A
 * folder field holds the config location, and changing it or the Session combo looks up a Hermes
 * instance through a naming context, then refills the Target combo through loadDestinations. The
 * destinations field is kept in the same order as the Target options, so a selected index maps
 * straight back to a Destination, and index 0 is always a "-" placeholder. createDestinationDialog
 * must run first, because it creates the form that the listeners and every other method write
 * into.
 */
package com.eviware.soapui.ready.dialogs;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.util.Destination;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.ready.jms.JmsConfigUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;

import hermes.Domain;
import hermes.Hermes;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;

public class JmsDestinationDialogUtils {


    /**
     * Field labels, which also serve as the keys for reading and setting values on the form and
     * dialog.
     */
    public static final String SESSION = "Session";
    public static final String HERMES_CONFIG = "Hermes Config";
    public static final String TARGET = "Target";
    /**
     * Created in buildDestinationDialog and shared with both listeners, loadDestinations and
     * initFromProject.
     */
    private XForm form;
    /**
     * Holds the same entries in the same order as the Target options, so position i is the option
     * at index i. It stays null until loadDestinations first runs.
     */
    private List<Destination> destinations;


    /**
     * The form has to exist before initFromProject can fill the config path, Session and Target
     * fields from the project's saved settings.
     */
    public XFormDialog createDestinationDialog(WsdlProjectPro project) {
        XFormDialog dialog = buildDestinationDialog(project);
        initFromProject(project);
        return dialog;
    }

    /**
     * Returns null after showing an error when nothing is selected or when the "-" placeholder is
     * chosen. Otherwise it builds the source string from the session and the target's name.
     */
    public String extractSourceJmsStringFromDialog(XFormDialog dialog) {
        String session = dialog.getValue(SESSION);
        int selectedIndex = dialog.getValueIndex(TARGET);
        if (selectedIndex == -1) {
            UISupport.showErrorMessage("Invalid selection");
            return null;
        }

        // The combo index can be used directly because loadDestinations builds the list in option
        // order. Index 0 gives the "-" placeholder, which the next check rejects.
        String targetName = destinations.get(selectedIndex).getDestinationName();
        if ("-".equals(targetName)) {
            UISupport.showErrorMessage("Invalid selection");
            return null;
        }

        String sourceParam = JmsConfigUtils.createSourceJmsString(session, targetName);

        return sourceParam;
    }

    /**
     * Unlike extractSourceJmsStringFromDialog, it does not check for the placeholder, so index 0
     * returns the "-" Destination itself.
     */
    public Destination getDestinationFromDialog(XFormDialog dialog) {
        int selectedIndex = dialog.getValueIndex(TARGET);
        if (selectedIndex == -1) {
            UISupport.showErrorMessage("Invalid selection");
            return null;
        }
        return destinations.get(selectedIndex);
    }

    private XFormDialog buildDestinationDialog(final WsdlProject project) {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Add New JMS Destination");
        form = builder.createForm("Basic");

        // When a non-empty folder is chosen, the listener resolves the Hermes context, saves the
        // path on the project, fills Session, and loads the targets of the first session.
        form.addTextField(HERMES_CONFIG, "choose folder where hermes-config.xml is", XForm.FieldType.FOLDER)
                .addFormFieldListener(new XFormFieldListener() {
                    public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                        // An empty value leaves all combos unchanged.
                        if (!"".equals(newValue)) {
                            String path = newValue;

                            Context context;
                            Hermes hermes = null;
                            try {
                                context = JmsConfigUtils.getHermesContext(project, path);
                                // The path is stored on the project only after getHermesContext
                                // returns without throwing.
                                project.setHermesConfig(path);
                                String[] sessions = JmsConfigUtils.getSessionOptions(project, path);
                                form.setOptions(SESSION, sessions);
                                if (sessions != null && sessions.length > 0) {
                                    hermes = (Hermes) context.lookup(sessions[0]);
                                }
                            } catch (NamingException e) {
                                // no session found fail silently
                            } catch (Exception e) {
                                SoapUI.logError(e);
                            }
                            // After any failure hermes stays null, so both Session and Target are
                            // cleared, even when sessions were set just above.
                            if (hermes != null) {
                                loadDestinations(hermes);
                            } else {
                                form.setOptions(SESSION, new String[0]);
                                form.setOptions(TARGET, new String[0]);
                            }

                        }
                    }
                });

        // When the session changes, the listener reuses the folder field's path to look up that
        // session's Hermes. On failure it logs the error and clears only Target.
        form.addComboBox(SESSION, new String[0], "Session name from HermesJMS").addFormFieldListener(new XFormFieldListener() {

            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                String path = form.getComponent(HERMES_CONFIG).getValue();

                Context context;
                Hermes hermes = null;
                try {
                    context = JmsConfigUtils.getHermesContext(project, path);
                    hermes = (Hermes) context.lookup(newValue);

                } catch (Exception e) {
                    SoapUI.logError(e);
                }

                if (hermes != null) {
                    loadDestinations(hermes);
                } else {
                    form.setOptions(TARGET, new String[0]);
                }
            }


        });

        form.addComboBox(TARGET, new String[0], "Queue/Topic  receive/subscribe");


        return builder.buildDialog(builder.buildOkCancelActions(), "create a JMS Destination by selecting Session and Target", null);
    }

    private void loadDestinations(Hermes hermes) {
        // The list is rebuilt rather than appended to, so the old targets do not linger and the
        // list stays in step with the new options.
        destinations = new ArrayList<Destination>();
        // A placeholder at index 0 means a real target always sits at index 1 or higher. For
        // example, two destinations from Hermes become options 1 and 2.
        destinations.add(new Destination("-", Domain.UNKNOWN));
        destinations.addAll(JmsConfigUtils.getDestinations(hermes));
        form.setOptions(TARGET, destinations.toArray());
    }

    private void initFromProject(final WsdlProject project) {
        // The saved config path may hold property expansions, so it is expanded against the
        // project before use.
        String s = PropertyExpander.expandProperties(project, project.getHermesConfig());
        form.getComponent(HERMES_CONFIG).setValue((String) s);

        String[] sessions = JmsConfigUtils.getSessionOptions(project, (String) s);
        form.setOptions(SESSION, sessions);

        Context context = null;
        try {
            context = JmsConfigUtils.getHermesContext(project, s);
        } catch (Exception e1) {
            // A failure is only logged at info level, so context can stay null.
            SoapUI.log.info("no hermes context");
        }
        Hermes hermes = null;
        try {
            if (sessions != null && sessions.length > 0) {
                hermes = (Hermes) context.lookup(sessions[0]);
            }
            // When there are no sessions or no Hermes is found, Target keeps the empty options it
            // was built with.
            if (hermes != null) {
                loadDestinations(hermes);
            }
        } catch (NamingException e) {
            SoapUI.logError(e);
        }


    }


}
