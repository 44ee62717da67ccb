/*
 * Flattens a list of sections into one row sequence, as a list view needs. Each section with items
 * gives a header row followed by one row per item, and a section with no items gives no rows.
 * Accessor.lookup walks the sections from the start to map a flat index to a section and a row
 * inside it, and each accessor turns that into a header flag, a section name or an item.
 * Subclasses provide the sections through getGroupCount and getGroup.
 */
package com.netease.bima.appkit.ui.tree;

import java.util.List;

public abstract class TreeAdapter<T> {

	private final Accessor<Boolean> checkedAccessor = new Accessor<Boolean>() {
		@Override
		Boolean resolve(Section<T> group, int sectionIndex) {
			return isHeaderRow(group, sectionIndex);
		}

		Boolean isHeaderRow(Section<T> group, int sectionIndex) {
			return sectionIndex == 0;
		}
	};

	private final Accessor<String> headerNameAccessor = new Accessor<String>() {
		@Override
		String resolve(Section<T> group, int sectionIndex) {
			// Names are only looked up on header rows; an item row throws.
			if (sectionIndex > 0) {
				throw new IndexOutOfBoundsException();
			}
			return titleOf(group, sectionIndex);
		}

		String titleOf(Section<T> group, int sectionIndex) {
			return group.getName();
		}
	};

	private final Accessor<String> nameAccessor = new Accessor<String>() {
		@Override
		String resolve(Section<T> group, int sectionIndex) {
			return labelOf(group, sectionIndex);
		}

		String labelOf(Section<T> group, int sectionIndex) {
			return group.getName();
		}
	};

	private final Accessor<T> itemAccessor = new Accessor<T>() {
		@Override
		T resolve(Section<T> group, int sectionIndex) {
			// Header rows carry no item, so asking for one throws.
			if (sectionIndex == 0) {
				throw new IndexOutOfBoundsException();
			}
			return group.getItemAt(sectionIndex).value;
		}
	};

	/**
	 * Sums countFlat over the sections with the same flag: false counts header rows too, true
	 * counts items only.
	 */
	public final int countItems(boolean includeHeader) {
		int count = 0;

		for (int i = 0; i < getGroupCount(); i++) {
			count += getGroup(i).countFlat(includeHeader);
		}

		return count;
	}

	public final boolean isHeader(int flatIndex) {
		return checkedAccessor.lookup(flatIndex);
	}

	public final String getName(int flatIndex) {
		return headerNameAccessor.lookup(flatIndex);
	}

	public final T getItem(int flatIndex) {
		return itemAccessor.lookup(flatIndex);
	}
	
	public final int indexOfGroup(String groupName) {
		// Returns the flat index of the section's header row, or -1 for a null name, an unknown
		// name or a section with no items. Example: A with 2 items, B empty and C with 1 item put
		// A at 0 and C at 3.
		if (groupName == null)
			return -1;
		
		int flatIndex = 0;
		for (int i = 0; i < getGroupCount(); i++) {
			Section<T> group = getGroup(i);
			if (groupName.equals(group.getName())) {
				if (group.countFlat(false) == 0)
					return -1;
				return flatIndex;
			}
			flatIndex += group.countFlat(false);
		}
		return -1;
	}

	protected abstract Section<T> getGroup(int groupIndex);

	protected abstract int getGroupCount();

	// maps a flat row index to a section and the row inside it, row 0 being the header
	private abstract class Accessor<R> {
		/**
		 * A negative index, or one at or past the last row, throws IndexOutOfBoundsException.
		 */
		final R lookup(int flatIndex) {
			if (flatIndex < 0)
				throw new IndexOutOfBoundsException();

			// Example: with A holding 2 items, B empty and C holding 1 item, flat index 4 passes
			// A's 3 rows (offset 1), skips B and lands on row 1 of C, its first item.
			int offset = flatIndex;

			for (int i = 0; i < getGroupCount(); i++) {
				Section<T> group = getGroup(i);
				int count = group.countFlat(false);
				if (count == 0)
					continue;

				if (offset < count) {
					return resolve(group, offset);
				}

				offset -= count;
			}

			throw new IndexOutOfBoundsException();
		}

		abstract R resolve(Section<T> group, int sectionIndex);
	}

	public static abstract class Section<T> {
		private final String name;

		protected Section(String name) {
			this.name = name;
		}

		protected final String getName() {
			return name;
		}

		/**
		 * Passing false adds the header row to the item count, while true gives the items alone. A
		 * section with 3 items gives 4 or 3; an empty section gives 0 either way.
		 */
		final int countFlat(boolean includeHeader) {
			int count = 0;

			int dataCount = getItems().size();
			if (dataCount > 0) {
				if (!includeHeader)
					dataCount++;
				count += dataCount;
			}

			return count;
		}

		/**
		 * Item rows are 1-based inside a section because row 0 is the header, so index 1 maps to
		 * the first item.
		 */
		final Item<T> getItemAt(int index) {
			if (index < 1 || getItems().size() == 0)
				throw new IndexOutOfBoundsException();

			index = index - 1;
			if (index >= getItems().size())
				throw new IndexOutOfBoundsException();

			return getItems().get(index);
		}

		protected abstract List<? extends Item<T>> getItems();

		protected static class Item<T> {
			protected final T value;

			public Item(T value) {
				this.value = value;
			}
		}
	}

	/**
	 * Decides which values filterInto keeps.
	 */
	public static interface Matcher2<T> {
		boolean matches(T value);
	}
}
