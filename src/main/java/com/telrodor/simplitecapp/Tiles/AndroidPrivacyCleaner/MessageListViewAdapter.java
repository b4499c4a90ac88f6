/*
 * Binds message list items to rows of listitem_messagelist, which have a number column and an
 * entries column, and sorts or highlights the items by those columns. The constructor gives the
 * base adapter the row layout and two id lists in the same order, one for headers and one for
 * values. The sort methods pass a column index into the base sorting. SetMaxItems recolours the
 * entries cell of each item.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.ListViewAdapterDetailList;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListViewAdapter extends ListViewAdapterDetailList
{
    public MessageListViewAdapter(final Activity context, final List<ParcelableObject> listViewItems)
    {
        super(context, new ViewIds(R.layout.listitem_messagelist, R.id.relLayout_itemcontent,
                R.id.imageView_image, R.id.textView_contactname, new ArrayList<Integer>()
        {
            {
                add(R.id.textView_number_header);
                add(R.id.textView_entries_header);
            }
        }, new ArrayList<Integer>()
        {
            {
                add(R.id.textView_number_value);
                add(R.id.textView_entries_value);
            }
        }, -1), listViewItems, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return super.getView(position, convertView, parent);
    }

    public void SortByNumber(boolean isAscending)
    {
        SortByTableEntries(0, SortMethodTyp.StringMethod, isAscending);
    }

    public void SortByEntryCount(boolean isAscending)
    {
        SortByTableEntries(1, SortMethodTyp.NumberStringMethod, isAscending);
    }

    public void SetMaxItems()
    {
        ParcelableMessageObject maxItem = null;

        // Each item is reset to the normal colour inside the loop, and only the running maximum is
        // highlighted after it. An empty list leaves maxItem null, so nothing is highlighted.
        for(ParcelableObject listViewItem : _listViewItems)
        {
            ParcelableMessageObject item = (ParcelableMessageObject)listViewItem;

            // Strict less-than keeps the earliest item on ties: counts 5, 7, 7 highlight the first
            // 7. Every item must be a ParcelableMessageObject whose entry text is an integer, or
            // the cast or parseInt throws.
            if(maxItem == null || Integer.parseInt(maxItem.GetEntryCountValue()) < Integer.parseInt(item.GetEntryCountValue()))
            {
                maxItem = item;
            }

            item.SetEntryCountValueColor(Constants.ListItemTextNormalColor);
        }

        if(maxItem != null)
        {
            maxItem.SetEntryCountValueColor(Constants.ListItemTextHighlightColor);
        }
    }
}
