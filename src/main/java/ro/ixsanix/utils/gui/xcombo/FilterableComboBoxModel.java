package ro.ixsanix.utils.gui.xcombo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import ro.ixsanix.utils.Formatters;

/**
 * Combo model that shows a filtered view of its items and caches one set of matching indexes for
 * each typed text length.
 */
public class FilterableComboBoxModel extends AbstractListModel implements
		ComboBoxModel {

	/**
	 * Keys are the original list positions 0..n-1, and insertion order is kept.
	 */
	private Map<Integer, Object> _data = Collections.synchronizedMap(new LinkedHashMap<Integer, Object>());

	private Hashtable<Integer,Hashtable<Integer,Integer>> allFilteredIndexes = new  Hashtable<Integer,Hashtable<Integer,Integer>>();

	private Hashtable<Integer,String> filteredTexts = new Hashtable<Integer,String>();

	private Object _selectedObject;

	private ComboBoxFilter filter;

	private int lastCharPositions = 0;

	public FilterableComboBoxModel(List objects) {
		refresh(objects);
	}

	public Object getSelectedItem() {
		if (_selectedObject == null) {
			return null;
		}
		// Both paths return the stored selection, so it is kept even when it is not in the
		// filtered view.
		int iMax = getSize();
		for (int i = 0; i < iMax; i++) {
			if (_selectedObject.equals(getElementAt(i))) {
				return _selectedObject;
			}
		}
		return _selectedObject;
	}

	/**
	 * Set the value of the selected item. The selected item may be null.
	 * <p>
	 * 
	 * @param anItem
	 *            The combo box value or null for no selection.
	 */
	public void setSelectedItem(Object anItem) {
		boolean equals = false;
		if (_selectedObject != null) {
			equals = _selectedObject.equals(anItem);
		} else {
			equals = anItem == null;
		}
		// Fires a change with -1 indexes only when the selection really changes.
		if ( !equals ) {
			_selectedObject = anItem;
			fireContentsChanged(this, -1, -1);
		}
	}

	/***************************************************************************
	 * Methods from ListModel
	 **************************************************************************/
	/**
	 * Returns the value at the specified index.
	 * 
	 * @param index
	 *            the requested index
	 */
	public synchronized Object getElementAt(int index) {
		if (index == -1) {
			return null;
		}
		if ( index >= _data.size()) {
			return null;
		}

		// Maps a view index to an original position through the cached set for the last text
		// length. This needs applyFilters to have run for that length, or the lookup is null; the
		// positions are sorted, so the rows keep the list order.
		Hashtable ht = allFilteredIndexes.get(new Integer(lastCharPositions));

		ArrayList v = new ArrayList(ht.values());
		Collections.sort(v);
		Integer i = (Integer)v.get(index);

		return _data.get(i);

	}

	/**
	 * Returns the length of the list.
	 */
	public synchronized int getSize() {
		// Before any filtering no set exists, so the combo shows as empty.
		Hashtable ht = allFilteredIndexes.get(new Integer(lastCharPositions));
		if (ht != null) {
			return ht.size();
		} else {
			return 0;
		}
	}

	public void setFilter(ComboBoxFilter filter) {
		this.filter = filter;
	}

	/**
	 * Filters with the current filter; a set cached for one character less limits which items are
	 * tested, so typing more only narrows. That set is only used when it was computed for the
	 * current text without its last character.
	 */
	public final synchronized void applyFilters(String text) {


		int charsInString = text.length();

		Hashtable<Integer,Integer> currentFilteredIndexes = new Hashtable<Integer,Integer>();


		Hashtable<Integer,Integer> previousFilteredIndexes = allFilteredIndexes.get(new Integer(charsInString - 1));
		if (charsInString > 0 && !text.substring(0, charsInString - 1).equals(filteredTexts.get(new Integer(charsInString - 1)))) {
			previousFilteredIndexes = null;
		}

		
		int iMax = _data.size();
		for (int i = 0; i < iMax; i++) {
			Integer integ = new Integer(i);
			boolean fullSearch = false;

			// An empty or missing previous set makes every item get tested again.
			if ( previousFilteredIndexes==null || previousFilteredIndexes.size()==0) {
				fullSearch = true;
			}
			if (fullSearch || previousFilteredIndexes.get(integ)!=null) {
				Object obj = _data.get(integ);
				if (applyFilter(obj)) {
					currentFilteredIndexes.put(integ,integ);
				}
			}
		}

		String s1 = Formatters.TIME_FORMAT_SECS.format(new Date());
		System.out.println("Date = "+s1+" text = "+text+"\n CharsInString = "+charsInString+" previousFilteredIndexes = "+ ((previousFilteredIndexes!=null) ? previousFilteredIndexes.size() : "null")+" currentFilteredIndexes = "+currentFilteredIndexes.size()+"\n");

		// When nothing matches, the previous matches are only printed.
		if ( (currentFilteredIndexes.size()==0) && (previousFilteredIndexes!=null)) {
			for(Integer o : previousFilteredIndexes.keySet()){
				Object obj = _data.get(o);
				System.out.println(obj);
			}
		}

		// Stores the result for this length, replacing any earlier one, and makes it the shown
		// set.
		allFilteredIndexes.put(new Integer(charsInString), currentFilteredIndexes);
		filteredTexts.put(new Integer(charsInString), text);
		lastCharPositions = charsInString;
		fireContentsChanged(this, 0, allFilteredIndexes.get( new Integer(lastCharPositions)).size()-1);

	}

	private boolean applyFilter(Object obj) {

		if (filter != null) {
			return filter.filter(obj);
		} else {
			return true;
		}
	}


	/**
	 * Replaces the items and drops the cached index sets, which pointed at the old positions.
	 */
	public void refresh(List objects) {

		int oldSize = getSize();
		allFilteredIndexes.clear();
		filteredTexts.clear();
		_data.clear();
		for (int i = 0; i < objects.size(); i++) {
			Object o = objects.get(i);
			_data.put(new Integer(i), o);
		}

		if (oldSize > 0) {
			fireContentsChanged(this, 0, oldSize - 1);
		}
	}
}
