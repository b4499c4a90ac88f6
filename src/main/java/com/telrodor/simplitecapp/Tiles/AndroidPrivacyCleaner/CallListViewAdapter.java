/*
 * Adapts call-list entries, held as ParcelableCallObject items, to the listitem_calllist row
 * layout, with a number column and an entry-count column. The constructor gives the base class the
 * view ids and then sets colors and headers on every item. Sorting hands a column index to the
 * base SortByTableEntries. SetMaxItems, called from the fragment's SortListView, highlights the
 * entry with the most calls. Contact images come from PrivacyCleanerManager, and the contact icon
 * is used when none is found.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.ListViewAdapterDetailList;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.R;

import java.util.ArrayList;
import java.util.List;

public class CallListViewAdapter extends ListViewAdapterDetailList
{
    public CallListViewAdapter(Activity context, List<ParcelableObject> listViewItems)
    {
        // The header and value id lists are parallel: column 0 is the number and column 1 the
        // entry count, matching SortByNumber and SortByEntryCount.
        super(context, new ViewIds(R.layout.listitem_calllist,
                R.id.relLayout_itemcontent,
                R.id.imageView_image,
                R.id.textView_contactname,
                new ArrayList<Integer>() {{ add(R.id.textView_number_header); add(R.id.textView_entries_header); }},
                new ArrayList<Integer>() {{ add(R.id.textView_number_value); add(R.id.textView_entries_value); }}, -1),
                listViewItems, null);

        SetAllObjectProperties();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        return super.getView(position, convertView, parent);
    }

    public void SortByNumber (boolean up)
    {
        SortByTableEntries(0, SortMethodTyp.StringMethod, up);
    }

    public void SortByEntryCount (boolean up)
    {
        // Column 1 is sorted with NumberStringMethod, while SortByNumber uses StringMethod for
        // column 0.
        SortByTableEntries(1, SortMethodTyp.NumberStringMethod, up);
    }

    public void SetMaxItems()
    {
        ParcelableCallObject ObjectWithMostEntries = null;
        // One pass resets every count to the normal color and tracks the largest count. The strict
        // less-than keeps the first of equal counts; for example, counts 4, 9, 9 highlight the
        // first 9. Each entry count must parse as an int.
        for(ParcelableObject item: _listViewItems)
        {
            ParcelableCallObject callListViewItem = (ParcelableCallObject) item;
            if (ObjectWithMostEntries == null || Integer.parseInt(ObjectWithMostEntries.GetEntryCountValue()) < Integer.parseInt(callListViewItem.GetEntryCountValue()))
            {
                ObjectWithMostEntries = callListViewItem;
            }

            callListViewItem.SetEntryCountValueColor(Constants.ListItemTextNormalColor);
        }

        // An empty list leaves nothing highlighted.
        if (ObjectWithMostEntries != null)
        {
            ObjectWithMostEntries.SetEntryCountValueColor(Constants.ListItemTextHighlightColor);
        }
    }

    @Override
    public Drawable GetDrawable(String imageUri)
    {
        // Falls back to the contact icon when the manager returns no image.
        Drawable image = PrivacyCleanerManager.GetCallObjectImage(_context, imageUri);
        if (image == null)
        {
            image = _context.getResources().getDrawable(R.drawable.icon_contact);
        }

        return image;
    }

    @Override
    public Drawable GetStandardDrawable(String filePath)
    {
        // Ignores the path and always returns the contact icon.
        return _context.getResources().getDrawable(R.drawable.icon_contact);
    }

    @Override
    protected void SetAllObjectProperties()
    {
        if (_listViewItems != null)
        {
            int standardTextColor = _context.getResources().getColor(R.color.FONTDARK);
            int backgroundColor = _context.getResources().getColor(R.color.BACKGROUNDLIGHT);
            int checkedBackgroundColor = _context.getResources().getColor(R.color.ITEMSELECTED);
            String numberHeader = _context.getResources().getString(R.string.textView_calllist_header3);
            String entriesHeader = _context.getResources().getString(R.string.textView_calllist_header2);

            for (ParcelableObject object : _listViewItems)
            {
                // The entry count and number start in the dark text color. SetMaxItems later
                // replaces the entry count color with the normal or highlight constant.
                object.SetBackgroundColor(backgroundColor);
                object.SetCheckedBackgroundColor(checkedBackgroundColor);
                ((ParcelableCallObject) object).SetEntryCountValueColor(standardTextColor);
                ((ParcelableCallObject) object).SetNumberColor(standardTextColor);
                ((ParcelableCallObject) object).SetEntryCountHeader(entriesHeader);
                ((ParcelableCallObject) object).SetNumberHeader(numberHeader);
            }
        }
    }
}
