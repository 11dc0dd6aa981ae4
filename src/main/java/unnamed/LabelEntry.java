/*
 * Immutable pair of an integer index and a label string, set by the constructor and read through
 * the getters.
 */
package unnamed;

public final class LabelEntry {

	public LabelEntry(int index, String label) {
		this.index = index;
		this.label = label;
	}

	public final int getIndex() {
		return index;
	}

	public final String getLabel() {
		return label;
	}

	private int index;
	private String label;
}
