/*
 * ArrayAdapter base that keeps the Activity and the item list, and tracks check state through each
 * item's SetChecked and IsChecked. add and addAll call the SetObjectProperties and
 * SetAllObjectProperties hooks, empty here, after the superclass stores the items, and the
 * constructor runs the bulk hook once. Helper comparators turn two values and an ascending flag
 * into a signed result for sorting; subclasses read _isLocked to suspend binding.
 */
package com.telrodor.simplitecapp.GUI;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListViewAdapterMain extends ArrayAdapter<ParcelableObject> implements IAdapterListener {

	protected final Activity _context;
	protected List<ParcelableObject> _listViewItems;
	/**
	 * Never changed in this class; subclasses check it before binding rows or changing check
	 * state.
	 */
	protected boolean 				_isLocked = false;

	public ListViewAdapterMain(Activity context, int ContainerLayout, List<ParcelableObject> listViewItems)
	{
		super(context, ContainerLayout, listViewItems);
		_context = context;
		_listViewItems = listViewItems;
		
		// Runs before any subclass constructor body, so an override cannot rely on fields the
		// subclass sets.
		SetAllObjectProperties();
	}

	@Override
	public void add(ParcelableObject listViewItem) {
		super.add(listViewItem);

		SetObjectProperties(listViewItem);
	}

	@Override
	public void addAll(Collection<? extends ParcelableObject> listViewItems) {
		super.addAll(listViewItems);
		
		SetAllObjectProperties();
	}

	@Override
	public Drawable GetDrawable(String imageUri) {
		
		return null;
	}
	
	/**
	 * Returns null here; a subclass's SetViewHolderValues passes this to SetImage for items
	 * without an image.
	 */
	public Drawable GetStandardDrawable(String imageUri) {
		
		return null;
	}

	public void ClearListViewItems() {
		clear();
	}
	
	protected void SetObjectProperties(ParcelableObject listViewItem)
	{
		
	}

	protected void SetAllObjectProperties()
	{
		
	}
	
	/**
	 * Out-of-range positions are ignored, and no data-change notification is sent.
	 */
	public void SetListViewItemChecked(int pos, boolean newState) {

		if (pos >= 0 && getCount() > pos) {

			ParcelableObject listViewItem = getItem(pos);
			listViewItem.SetChecked(newState);
		}
	}

	/**
	 * Out-of-range positions report false.
	 */
	public boolean GetListViewItemCheckState(int pos) {

		boolean checkState = false;

		if (pos >= 0 && getCount() > pos) {

			ParcelableObject listViewItem = getItem(pos);
			checkState = listViewItem.IsChecked();
		}

		return checkState;
	}

	/**
	 * Returns positions, not item ids: with items 0 and 2 checked the result is [0, 2].
	 */
	public List<Integer> GetCheckedItemIds() {

		List<Integer> checkedItems = new ArrayList<Integer>();

		for (int i = 0; i < getCount(); i++) {
			ParcelableObject listViewItem = getItem(i);
			if (listViewItem.IsChecked())
				checkedItems.add(i);
		}

		return checkedItems;
	}

	public void SortByName(final boolean up) {

		Collections.sort(_listViewItems, new Comparator<ParcelableObject>()
		{
		    public int compare(ParcelableObject t1, ParcelableObject t2) {
		    	
		    	return DiffStrings (t1.GetName(), t2.GetName(), up);

		    }
		});
	}

	/**
	 * Unlike SetListViewItemChecked there is no range check, so an out-of-range position reaches
	 * getItem unguarded.
	 */
	public void DeleteListViewItem(int position) {

		ParcelableObject listViewItem = getItem(position);
		if (listViewItem != null) {

			remove(listViewItem);
		}
	}

	public void DeselectListViewItem(int position) {

		ParcelableObject listViewItem = getItem(position);
		if (listViewItem != null) {

			listViewItem.SetChecked(false);

			notifyDataSetChanged();
		}
	}

	public void DeselectAllListViewItems() {

		for (int i = 0; i < getCount(); i++) {

			ParcelableObject listViewItem = getItem(i);
			if (listViewItem.IsChecked())

				listViewItem.SetChecked(false);
		}

		notifyDataSetChanged();
	}

	/**
	 * Runs the bulk hook on the newly assigned list.
	 */
	public void AddListViewItems(List<ParcelableObject> listViewItems) {

		_listViewItems = listViewItems;
		SetAllObjectProperties();
	}
	
	/**
	 * Returns only -1, 0 or 1; e.g. 2.5 and 1.0 give 1 with up and -1 without.
	 */
	protected int DiffFloatNumbers(float first, float second, boolean up)
	{
		int returnValue;
		float tempReturnValue;
		tempReturnValue = first - second;
		
		returnValue = 0;
		
		if (tempReturnValue != 0)
		{
			if (tempReturnValue > 0)
				returnValue = 1;
			else
				returnValue = -1;
			
			returnValue = up ? returnValue : -returnValue;
		}
		
		return returnValue;
	}
	
	/**
	 * Only the sign is returned, so the long difference is never narrowed to int.
	 */
	protected int DiffLongNumbers(long first, long second, boolean up)
	{
		int returnValue;
		long tempReturnValue;
		tempReturnValue = first - second;
		
		returnValue = 0;
		
		if (tempReturnValue != 0)
		{
			if (tempReturnValue > 0)
				returnValue = 1;
			else
				returnValue = -1;
			
			returnValue = up ? returnValue : -returnValue;
		}
		
		return returnValue;
	}
	
	/**
	 * Returns the difference itself, not just its sign; e.g. 7 and 3 give 4 with up and -4
	 * without.
	 */
	protected int DiffNumbers(long first, long second, boolean up)
	{
		return (up ? (int)(first - second) : -(int)(first - second));
	}

	/**
	 * Compares numeric values, so "10" sorts after "9" ascending, unlike DiffStrings where "10"
	 * comes first.
	 */
	protected int DiffNumbersFromString(String first, String second, boolean up)
	{
		int firstvalue = Integer.parseInt(first);
		int secondvalue = Integer.parseInt(second);
		
		return (up ? (firstvalue - secondvalue) : -(firstvalue - secondvalue));
	}
	
	/**
	 * Ignores case: "apple" against "Banana" is negative with up, positive without.
	 */
	protected int DiffStrings(String first, String second, boolean up)
	{
		return (up ? first.compareToIgnoreCase(second) : -first.compareToIgnoreCase(second));
	}
}
