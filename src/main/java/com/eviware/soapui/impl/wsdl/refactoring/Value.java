/*
 * Represents one node of a message as a tree: each node holds its MetaModel and an ordered list of
 * children, which may be nested values, runs of text or comments. ValueBuilder fills such a tree
 * from parsed XML, and ValueMessageBuilder reads it back through getAttributes and
 * getElementsAndComments. Those two methods order child values by the model's child list rather
 * than by document order. transform copies a tree onto the destination models linked from each
 * MetaModel. It can optionally create wildcard models for children that have no destination, and
 * it appends default values for destination children that have no source.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * A value node of a message, guided by a MetaModel.
 */
public class Value implements ValueChild {
	private MetaModel model;
	/**
	 * Consulted by isAttribute only when the value has no model.
	 */
	private boolean attribute;
	/**
	 * Insertion order is kept; ValueBuilder adds children in document order, so text, comments and
	 * nested values stay interleaved as in the source XML.
	 */
	private ArrayList<ValueChild> children = new ArrayList<ValueChild>();

	public Value(MetaModel model) {
		this.model = model;
	}

	public QName getQName() {
		return model.getQName();
	}

	/**
	 * Renders the start tag, the concatenated text and the end tag; with no model the result is
	 * just the text, which is null when there is no text child.
	 */
	public String toString() {
		if (model != null) {
			return model.getStartTag() + getText() + model.getEndTag();
		}
		return getText();
	}

	/**
	 * Produces an indented dump with one line per node, three spaces deeper per level; text and
	 * comment children are printed through their own toString.
	 */
	public String buildTree() {
		StringBuffer sb = new StringBuffer();
		appendTree(sb, "");
		return sb.toString();
	}

	private void appendTree(StringBuffer sb, String indent) {
		sb.append(indent).append(this.toString());
		sb.append("\n");
		indent += "   ";
		for (ValueChild child : children) {
			if (child instanceof Value) {
				Value value = (Value) child;
				value.appendTree(sb, indent);
			} else {
				sb.append(indent).append(child.toString()).append("\n");
			}
		}

	}

	public void addChild(Value value) {
		children.add(value);
	}

	public void addText(String text) {
		ValueText child = new ValueText(text);
		children.add(child);
	}

	/**
	 * Joins the direct text children in order and ignores text inside nested values; for example
	 * children [text "a", comment, text "b"] give "ab". Returns null rather than "" when there is
	 * no text child.
	 */
	public String getText() {
		String text = null;
		for (ValueChild child : children) {
			if (child instanceof ValueText) {
				ValueText vt = (ValueText) child;
				if (text == null) {
					text = vt.getText();
				} else {
					text += vt.getText();
				}
			}
		}
		return text;
	}

	public void addComment(String text) {
		ValueComment child = new ValueComment(text);
		children.add(child);
	}

	public MetaModel getModel() {
		return model;
	}

	public List<ValueChild> getChildren() {
		return children;
	}

	public List<Value> getAttributes() {
		return collectValues(true);
	}

	public List<Value> getElements() {
		return collectValues(false);
	}

	/**
	 * Results are grouped by model: first the children bound to each entry of
	 * getChildrenWithRecursion, in that order, then the children with no model. A child bound to
	 * some other model is left out.
	 */
	private List<Value> collectValues(boolean attribute) {
		ArrayList<Value> list = new ArrayList<Value>();
		if (model != null) {
			for (MetaModel modelChild : model.getChildrenWithRecursion()) {
				collectMatching(modelChild, attribute, list);
			}
		}
		collectMatching(null, attribute, list);
		return list;
	}

	private void collectMatching(MetaModel modelChild, boolean attribute, ArrayList<Value> list) {
		for (ValueChild child : children) {
			if (child instanceof Value) {
				Value value = (Value) child;
				// Identity comparison, so a child counts only if it was built with this exact
				// MetaModel instance.
				if (value.getModel() == modelChild && attribute == value.isAttribute()) {
					list.add(value);
				}
			}
		}
	}

	/**
	 * The model's own flag wins; the field matters only for values without a model.
	 */
	private boolean isAttribute() {
		if (model != null) {
			return model.isAttribute();
		}
		return this.attribute;
	}

	/**
	 * Returns the non-attribute child values in model order, each preceded by the comments and
	 * text that came directly before it. Comments and text not claimed that way are appended at
	 * the end in their original order. For example, [comment c, element A, text t] becomes [c, A,
	 * t].
	 */
	public List<ValueChild> getElementsAndComments() {
		ArrayList<ValueChild> list = new ArrayList<ValueChild>();
		// ValueComment and ValueText do not override equals, so these sets track instances, and
		// two comments with equal data are still kept apart.
		HashSet<ValueComment> set = new HashSet<ValueComment>();
		HashSet<ValueText> textset = new HashSet<ValueText>();

		if (model != null) {
			for (MetaModel modelChild : model.getChildrenWithRecursion()) {
				collectElements(modelChild, set, textset, list);
			}
		}
		collectElements(null, set, textset, list);

		// add all remaining comments and texts
		for (ValueChild child : children) {
			if (child instanceof ValueComment) {
				if (!set.contains(child)) {
					list.add(child);
				}
			} else if (child instanceof ValueText) {
				if (!textset.contains(child)) {
					list.add(child);
				}
			}
		}

		return list;
	}

	/**
	 * Makes one pass over the children for a single model. Comments and text accumulate and attach
	 * to the next value only if that value matches. A non-matching value, including an attribute,
	 * discards the pending run, which leaves those items for another pass or for the trailing
	 * sweep. Text after the last value is never attached here.
	 */
	private void collectElements(MetaModel modelChild, HashSet<ValueComment> set, HashSet<ValueText> textset,
			ArrayList<ValueChild> list) {
		ArrayList<ValueComment> comments = new ArrayList<ValueComment>();
		ArrayList<ValueText> texts = new ArrayList<ValueText>();

		for (ValueChild child : children) {
			if (child instanceof ValueComment) {
				comments.add((ValueComment) child);
			} else if (child instanceof ValueText) {
				texts.add((ValueText) child);
			} else if (child instanceof Value) {
				Value value = (Value) child;
				if (value.getModel() == modelChild && !value.isAttribute()) {
					list.addAll(comments);
					set.addAll(comments);
					comments.clear();
					list.addAll(texts);
					textset.addAll(texts);
					texts.clear();
					list.add(value);
				} else {
					comments.clear();
					texts.clear();
				}
			}
		}

	}

	public List<String> getComments() {
		ArrayList<String> list = new ArrayList<String>();
		for (ValueChild child : children) {
			if (child instanceof ValueComment) {
				list.add(((ValueComment) child).getData());
			}
		}
		return list;
	}

	/**
	 * Returns the first child whose QName equals the given one; name must be non-null because
	 * equals is called on it.
	 */
	public Value findChild(QName name) {
		for (ValueChild child : children) {
			if (child instanceof Value) {
				Value value = (Value) child;
				if (name.equals(value.getQName())) {
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * Matches by model identity and returns the first match only.
	 */
	private Value findChildByModel(MetaModel modelChild) {
		for (ValueChild child : children) {
			if (child instanceof Value) {
				Value value = (Value) child;
				if (value.getModel() == modelChild) {
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * Requires a non-null model; the model resolves the local name, and the first child bound to
	 * that model child is returned.
	 */
	public Value findLocalName(String name) {
		MetaModel modelChild = model.findLocalname(name);
		if (modelChild != null) {
			return findChildByModel(modelChild);
		}
		return null;
	}

	/*
	 * Transforms given Value to its destination.
	 */

	public Value transform(boolean fabricate) {
		// The root's model must already have a destination; child destinations may be missing and
		// are handled in transformChild.
		MetaModel modelDestination = getModel().getDestination();
		if (modelDestination == null) {
			throw new IllegalStateException("Destination model is not set.");
		}

		Value destinationValue = new Value(modelDestination);
		// The source tree keeps its values; only its child models may gain destinations when
		// fabricate is true.
		transformInto(destinationValue, fabricate);
		return destinationValue;
	}

	/*
	 * Transforms this value into given destination.
	 */

	private void transformInto(Value destination, boolean fabricate) {
		ValueChild child;

		// Copies children in their current order; comments and text are recreated as new objects
		// rather than shared.
		for (Iterator<ValueChild> iter = children.iterator(); iter.hasNext();) {
			child = iter.next();
			if (child instanceof Value) {
				transformChild(destination, (Value) child, fabricate);
			} else if (child instanceof ValueComment) {
				destination.addComment(((ValueComment) child).getData());
			}

			else if (child instanceof ValueText) {
				destination.addText(((ValueText) child).getText());
			}
		}
		// Defaults are appended after all copied children, so they come last in the list;
		// getElementsAndComments still orders them by model.
		destination.addDefaultChildren();
	}

	private void transformChild(Value destination, Value sourceChild, boolean fabricate) {
		MetaModel sourceChildModel = sourceChild.getModel();
		// A child whose model discards values is dropped together with its whole subtree.
		if (sourceChildModel.isDiscardValues()) {
			return;
		}

		MetaModel destChildModel = sourceChildModel.getDestination();

		// With fabricate, a missing destination becomes a wildcard attribute or element with the
		// same QName under the destination model. The link is stored on the source model, so later
		// siblings with that model reuse it instead of fabricating again.
		if (destChildModel == null && fabricate && !sourceChildModel.isDiscardValues()) {
			if (sourceChild.isAttribute()) {
				destChildModel = destination.getModel().addAnyAttribute(sourceChild.getQName());
			} else {
				destChildModel = destination.getModel().addAnyElement(sourceChild.getQName());
			}
			sourceChildModel.setDestination(destChildModel);
		}

		// Without a destination, the child and its subtree are silently dropped.
		if (destChildModel != null) {
			Value destChild = new Value(destChildModel);
			destination.addChild(destChild);
			sourceChild.transformInto(destChild, fabricate);
		}
	}

	private void addDefaultChildren() {
		for (Iterator<MetaModel> iter = model.getChildren().iterator(); iter.hasNext();) {
			MetaModel child = iter.next();
			// A default is added only for destination children that have no source model and do
			// have a value for new elements; that value becomes the new child's text.
			if (child.getSource() == null && child.getValueForNewElements() != null) {
				Value value = new Value(child);
				value.addText(child.getValueForNewElements());
				addChild(value);
			}
		}
	}
}
