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
 * Combo model whose visible rows are a subset of _data chosen by the filter. Each applyFilters
 * call stores the matching positions under the input length and shows that set.
 */
@SuppressWarnings("unchecked")
public class FilterableComboBoxModel extends AbstractListModel implements ComboBoxModel
{

	// this map stores all the data of the combo.
	// the position is the key
	private Map<Integer, Object> _data = Collections.synchronizedMap(new LinkedHashMap<Integer, Object>());
	
	// this map stores the data indexes that match the filtering
	// the key = number of characters in the search text
	private Hashtable<Integer, Hashtable<Integer, Integer>> allFilteredIndexes = new Hashtable<Integer, Hashtable<Integer, Integer>>();
	
	private Object _selectedObject;
	
	// Filter related variables
	private ComboBoxFilter filter;
	
	/**
	 * Length of the last input passed to applyFilters. It selects which table in
	 * allFilteredIndexes getSize and getElementAt read.
	 */
	private int lastCharPositions = 0;
	
	public FilterableComboBoxModel(List objects)
	{
		refresh(objects);
	}
	
	@Override
	public Object getSelectedItem() 
	{
		if (_selectedObject == null)
			return null;
		
        int iMax = getSize();

        for( int i = 0; i < iMax; i++ )
		{
			if( _selectedObject.equals( getElementAt( i ) ) )
			{
				return _selectedObject;
			}
		}
        
		return _selectedObject;
	}

	@Override
	public void setSelectedItem(Object anItem) 
	{
		boolean equals = false;
		
		if (_selectedObject != null)
			equals = _selectedObject.equals(anItem);
		else
			equals = anItem == null;
		
		if (equals == false)
		{
			_selectedObject = anItem;
			// The -1, -1 range tells Swing listeners that the selection changed, not the rows.
			// Setting an equal item again fires nothing.
			fireContentsChanged( this, -1, -1 );
		}
	}
	

	// characters in search-field | visible elements in dropdown
	// 0 | all elements
	// 1 | elements that match first letter
	// 2 | elements that match 2 letters
	@Override
	public synchronized Object getElementAt(int index) 
	{	
		if (index == -1)
			return null;
		
		if (index >= _data.size())
			return null;
		
		
		// index is a row among the filtered set, not a position in _data, so it is translated
		// through the stored table first.
		Hashtable ht = allFilteredIndexes.get(new Integer(lastCharPositions));
		ArrayList v = new ArrayList<Integer>(ht.values());
		Collections.sort(v);
		Integer i = (Integer)v.get(index);
		return _data.get(i);
	}

	@Override
	public synchronized int getSize() 
	{
		// Before the first applyFilters call there is no table, so the list shows no rows.
		Hashtable ht = allFilteredIndexes.get(new Integer(lastCharPositions));
		if (ht != null)
			return ht.size();
	
		return 0;
	}

	public void setFilter(ComboBoxFilter filter)
	{
		this.filter = filter;
	}	
	
	public final synchronized void applyFilters(String comboInput)
	{
		int charsInString = comboInput.length();
			
		// PERFORMANCE IMPROVEMENT
		// we will search only in the previous position
		// example
		// a => search in all _data that matches with applyFilter 
		// ab => search only in data that matched a
		// abc => search only in data that mathched a and ab
		Hashtable<Integer, Integer> currentFilteredIndexes = new Hashtable<Integer, Integer>();
		
		// if there aren't any records for the previous character position,
		// the search runs over the entire set
		Hashtable<Integer, Integer> previousFilteredIndexes 
		= allFilteredIndexes.get(new Integer(charsInString - 1));
		
		// Only positions kept for length n-1 are tested. Example: with 5 items, "a" keeps {0,2,4},
		// and "ab" then tests only 0, 2 and 4. The n-1 table is whatever the last input of that
		// length left; an empty or missing one falls back to all positions.
		int iMax = _data.size();
		for (int i=0;i<iMax;i++)
		{
			Integer integ = new Integer(i);
			
			boolean fullSearch = false;
			if (previousFilteredIndexes == null || previousFilteredIndexes.size() == 0)
			{
				fullSearch = true;
			}
			
			if (fullSearch || (previousFilteredIndexes.get(integ) != null))
			{
				Object obj = _data.get(integ);
				
				if (applyFilter(obj))
					currentFilteredIndexes.put(integ, integ);
			}
		}
		
		Formatters.TIME_FORMAT_SECS.format(new Date());
		
		if (currentFilteredIndexes.size() == 0 && previousFilteredIndexes != null)
		{
			for( Integer o : previousFilteredIndexes.keySet() )
			{
				Object obj = _data.get(o);
					System.out.println(obj);
			}
		}
		
		// Replaces any earlier table stored for this length.
		allFilteredIndexes.put(new Integer(charsInString), currentFilteredIndexes);
		
		lastCharPositions = charsInString;
		
		fireContentsChanged( this, 0, allFilteredIndexes.get(new Integer(lastCharPositions)).size() - 1 );
	}
		
	private boolean applyFilter(Object obj)
	{
		if (filter != null)
		{
			return filter.filter(obj);
		}
		else
			return true;
	}
	
	
	public void refresh(List objects) 
	{
		int oldSize = getSize();
		allFilteredIndexes.clear();
		_data.clear();
		
		for (int i=0; i<objects.size(); i++) 
		{
			Object o = objects.get(i);
			// Keys are list positions 0..size-1, which the filter tables refer to.
			_data.put(new Integer(i), o);
		}
		
		if (oldSize > 0)
			fireContentsChanged( this, 0, oldSize - 1 );
	}		
}
