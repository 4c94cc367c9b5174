/*
 * Combines child Coverage objects into one total for a model item: counts are summed over the
 * children and line arrays are merged index by index with LineCoverage.join. The child list is
 * read fresh on every call, so totals follow whatever children callers have added or removed.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;

public class CoverageSum<T extends ModelItem> implements Coverage<T> {
	private ArrayList<Coverage> coverages = new ArrayList<Coverage>();
	private T modelItem;
	private final Type type;

	public CoverageSum(T modelItem, Coverage.Type type) {
		this.modelItem = modelItem;
		this.type = type;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public T getModelItem() {
		return modelItem;
	}

	@Override
	public String toString() {
		return "CoverageSum" + coverages;
	}

	/**
	 * Null is ignored; the same coverage can be added twice and is then counted twice.
	 */
	public void add(Coverage coverage) {
		if (coverage != null)
			coverages.add(coverage);
	}

	/**
	 * Removes one matching entry.
	 */
	public void remove(Coverage coverage) {
		if (coverage != null)
			coverages.remove(coverage);
	}

	public final void removeAll() {
		coverages.clear();
	}

	/**
	 * Only clears the model item; the children stay in the list.
	 */
	public void release() {
		modelItem = null;
	}

	@Override
	public int getAssertionCoverageCount() {
		int result = 0;
		for (Coverage coverage : coverages)
			result += coverage.getAssertionCoverageCount();

		return result;
	}

	@Override
	public int getCoverageCount() {
		// A single child's count is returned directly, otherwise the counts are summed.
		if (coverages.size() == 0)
			return 0;
		else if (coverages.size() == 1)
			return coverages.get(0).getCoverageCount();
		else {
			int result = 0;
			for (Coverage coverage : coverages)
				result += coverage.getCoverageCount();

			return result;
		}
	}

	@Override
	public int getElementCount() {
		if (coverages.size() == 0)
			return 0;
		else if (coverages.size() == 1)
			return coverages.get(0).getElementCount();
		else {
			int result = 0;
			for (Coverage coverage : coverages)
				result += coverage.getElementCount();

			return result;
		}
	}

	@Override
	public LineCoverage[] getLineCoverage() {
		// No children give an empty array and one child gives that child's own array, not a copy.
		// With several, the result is as long as the longest array and each index holds the first
		// non-null entry joined with later ones: [a, null] and [b, c, d] give [join(a, b), c, d].
		if (coverages.size() == 0)
			return new LineCoverage[0];
		else if (coverages.size() == 1)
			return coverages.get(0).getLineCoverage();
		else {
			ArrayList<LineCoverage[]> lineCoverages = new ArrayList<LineCoverage[]>();
			int s = 0;
			for (Coverage coverage : coverages) {
				LineCoverage[] list = coverage.getLineCoverage();
				if (list != null) {
					lineCoverages.add(list);
					if (list.length > s)
						s = list.length;
				}
			}

			LineCoverage[] result = new LineCoverage[s];
			for (LineCoverage[] lcs : lineCoverages) {
				for (int c = 0; c < lcs.length; c++) {
					LineCoverage lc = lcs[c];
					if (lc != null) {
						if (result[c] == null)
							result[c] = lc;
						else
							result[c] = LineCoverage.join(result[c], lc);
					}
				}
			}

			return result;
		}
	}
}
