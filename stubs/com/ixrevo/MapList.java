// Stands in for the platform: a list of rows, as queries return them.
package com.ixrevo;

import java.util.ArrayList;
import java.util.Comparator;

public class MapList extends ArrayList<Row> {

	public Row getRow(int index) {
		return get(index);
	}

	public String get(int index, String key) {
		return get(index).get(key);
	}

	/** Sets a value in row index, adding empty rows up to it. */
	public void put(int index, String key, String value) {
		while (size() <= index) {
			add(new Row());
		}
		get(index).put(key, value);
	}

	public void put(int index, String key, long value) {
		put(index, key, Long.toString(value));
	}

	public void removeRow(int index) {
		remove(index);
	}

	public void add(MapList list) {
		addAll(list);
	}

	public Row findRow(String key, String value) {
		int index = findRowIndex(key, value);
		return index < 0 ? null : get(index);
	}

	public void removeRow(String key, String value) {
		int index = findRowIndex(key, value);
		if (index >= 0) {
			remove(index);
		}
	}

	/** Sorts the rows by the number in key. */
	public void sortByNumber(String key, boolean ascending) {
		Comparator<Row> c = Comparator.comparingDouble(r -> r.getInt(key, 0));
		sort(ascending ? c : c.reversed());
	}

	public int findRowIndex(String key, String value) {
		for (int i = 0; i < size(); i++) {
			String v = get(i).get(key);
			if (value == null ? v == null : value.equals(v)) {
				return i;
			}
		}
		return -1;
	}
}
