package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JButtonBar;
import com.welvitro.ready.module.ToolbarActionAssistant;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

/**
 * Abstract class for automatically handling of various toolbar actions which are displayed as modal dialogs. To use
 * this class, simply override the buildComponent() method with the dialog building logic.
 */
public abstract class AbstractModalDialogToolbarAction<T extends ModelItem> extends AbstractToolBarAction<T> {
	private final ToolbarActionAssistant actionAssistant;
	protected SimpleDialog dialogForm;
	private Component currentComponent;
	private String helpUrl = null;

	public AbstractModalDialogToolbarAction(String label, String description, Class<T> clazz) {
		super(label, description, clazz);
		actionAssistant = new ToolbarActionAssistant();
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	@Override
	public void perform(T target, Object o) {
		if (target == null) {
			return;
		}
		// A new dialog is built on every call and replaces the previous dialogForm reference.
		dialogForm = new SimpleDialog(getName(), getDescription(), getHelpUrl()) {
			@Override
			protected Component buildContent() {
				Component component = AbstractModalDialogToolbarAction.this.buildComponent(target);
				// Kept so releaseComponent can reach it whether the dialog closes by OK, Cancel or
				// the window itself.
				AbstractModalDialogToolbarAction.this.setCurrentComponent(component);
				return component;
			}

			@Override
			protected boolean handleOk() {
				releaseComponent();
				dispose();
				return false;
			}

			@Override
			protected boolean handleCancel() {
				// The component is released only when the superclass accepts the cancel.
				boolean result = super.handleCancel();
				if (result) {
					releaseComponent();
				}
				return result;
			}

			@Override
			protected void modifyButtons() {
				changeButtons(buttons);
			}
		};

		// Covers closing from the window itself rather than through the dialog's buttons.
		dialogForm.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				releaseComponent();
			}
		});

		this.actionAssistant.showDialog(dialogForm);
	}

	private void setCurrentComponent(Component currentComponent) {
		this.currentComponent = currentComponent;
	}

	/**
	 * Calls a no-argument "release" method declared on the component's own class, if any;
	 * getDeclaredMethod does not find inherited methods. Any failure is ignored. Clearing the
	 * field afterwards makes repeated calls no-ops.
	 */
	private void releaseComponent() {
		if (this.currentComponent == null) {
			return;
		}
		try {
			Method declaredMethod = this.currentComponent.getClass().getDeclaredMethod("release");
			if (declaredMethod != null) {
				declaredMethod.invoke(this.currentComponent);
			}
		} catch (Exception e) {
			// ignored
		}
		this.currentComponent = null;
	}

	/**
	 * A subclass can override this method to alter the default buttons (unusual)
	 */
	protected void changeButtons(JButtonBar buttonBar) {
	}

	/**
	 * Constructs the component to be displayed in the dialog for these type of actions
	 */
	protected abstract Component buildComponent(T target);
}
