/*
 * Adapts browser entries, which are bookmarks and searches held as ParcelableBrowserObject items,
 * to the listitem_browserlist row layout and reorders them in place. The constructor gives the
 * base class the view ids: a title, an image and two header/value column pairs. It then sets
 * colors and texts on every item through SetAllObjectProperties. Sorting by type goes through the
 * base SortByTableEntries. Sorting by date and by visit count uses custom comparators on the
 * shared _listViewItems list, and the item kind that lacks the sorted value gets a fixed number of
 * 5000 or -5000.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.GUI.ListViewAdapterDetailList;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BrowserListViewAdapter extends ListViewAdapterDetailList
{
    public BrowserListViewAdapter(Activity context, ArrayList<ParcelableObject> listViewItems)
    {
        // The two id lists are parallel: index 0 pairs the type header with the type value, and
        // index 1 pairs the detail header with the detail value. SortByType's column 0 refers to
        // the first pair.
        super(context, new ViewIds(R.layout.listitem_browserlist,
                R.id.relLayout_itemcontent,
                R.id.imageView_image,
                R.id.textView_urlname,
                new ArrayList<Integer>() {{ add(R.id.textView_type_header); add(R.id.textView_detail_header); }},
                new ArrayList<Integer>() {{ add(R.id.textView_type_value); add(R.id.textView_detail_value); }}, -1),
                listViewItems, null);

        // Runs after super so the item list and context handed to the base are in place. Every
        // item must be a ParcelableBrowserObject, because the loop casts without checking.
        SetAllObjectProperties();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Delegates unchanged to the base row rendering.
        return super.getView(position, convertView, parent);
    }

    public void SortByType (boolean up)
    {
        // Compares column 0 as strings, which holds the type text set in SetAllObjectProperties,
        // so bookmarks and searches group by their localized type label.
        SortByTableEntries(0, SortMethodTyp.StringMethod, up);
    }

    public void SortByDate (final boolean up)
    {
        // The direction is applied twice: once through the value GetSortDateNumber picks for
        // bookmarks, and again by negating the result when up is false.
        Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
            @Override
            public int compare(ParcelableObject listViewItem1, ParcelableObject listViewItem2)
            {
                int checker = 0;

                // Both keys come from GetSortDateNumber as longs and are parsed straight back, so
                // the numeric comparison decides the order. The string comparisons after it are
                // reached only when the two longs are equal.
                String numbersItem1 = String.valueOf(GetSortDateNumber(listViewItem1, up));
                String numbersItem2 = String.valueOf(GetSortDateNumber(listViewItem2, up));

                checker = Long.valueOf(Long.parseLong(numbersItem1)).compareTo(Long.parseLong(numbersItem2));

                if (checker == 0)
                {
                    checker = numbersItem1.compareToIgnoreCase(numbersItem2);
                    if (checker == 0)
                    {
                        checker = numbersItem1.compareToIgnoreCase(numbersItem2);
                    }
                }

                // Example with up false: a bookmark gets -5000 and a dated entry gets 1200. The
                // comparison gives -1, which is negated to 1, so the bookmark sorts after that
                // entry. With up true the bookmark's 5000 is compared without negation.
                if (!up)
                {
                    checker = -checker;
                }

                return checker;
            }
        });
    }

    /**
     * Search entries have no visit count, so GetSortNumber gives them a fixed value instead.
     */
    public void SortByCallCount (final boolean up)
    {
        Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
            @Override
            public int compare(ParcelableObject listViewItem1, ParcelableObject listViewItem2)
            {
                int checker = 0;
                String numbersItem1 = String.valueOf(GetSortNumber(listViewItem1, up));
                String numbersItem2 = String.valueOf(GetSortNumber(listViewItem2, up));
                // Integer.compare exists on Android only from API 19 (KitKat), so older devices
                // use the boxed compareTo. Both branches give the same sign.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    checker = Integer.compare(Integer.parseInt(numbersItem1), Integer.parseInt(numbersItem2));
                }
                else
                {
                    checker = Integer.valueOf(Integer.parseInt(numbersItem1)).compareTo(Integer.parseInt(numbersItem2));
                }

                // Example: with up true, a search (5000) against an entry with 12 visits compares
                // as 1 and sorts after it. With up false the search's -5000 gives -1, negated to
                // 1, so it still sorts after entries with non-negative visit counts.
                if (!up)
                {
                    checker = -checker;
                }

                return checker;
            }
        });
    }

    private int GetSortNumber(ParcelableObject listViewItem, boolean up)
    {
        int number;

        // Any type other than SEARCH is ranked by its own visit count.
        if (((ParcelableBrowserObject)listViewItem).GetBrowserObjectType() == ParcelableBrowserObject.BrowserObjectType.SEARCH)
        {
            number = up ? 5000 : -5000;
        }
        else
        {
            number = ((ParcelableBrowserObject)listViewItem).GetVisits();
        }

        return number;
    }

    /**
     * Bookmarks are not ranked by GetSearchDate; they take 5000, or -5000 when descending, like
     * searches do in GetSortNumber.
     */
    private long GetSortDateNumber(ParcelableObject listViewItem, boolean up)
    {
        long number;

        if (((ParcelableBrowserObject)listViewItem).GetBrowserObjectType() == ParcelableBrowserObject.BrowserObjectType.BOOKMARK)
        {
            number = up ? 5000 : -5000;
        }
        else
        {
            number = ((ParcelableBrowserObject)listViewItem).GetSearchDate();
        }

        return number;
    }

    @Override
    protected void SetAllObjectProperties()
    {
        if (_listViewItems != null)
        {
            // Colors and strings are read from resources once, before the loop, and shared by all
            // items.
            int standardTextColor = _context.getResources().getColor(R.color.FONTDARK);
            int backgroundColor = _context.getResources().getColor(R.color.BACKGROUNDLIGHT);
            int checkedBackgroundColor = _context.getResources().getColor(R.color.ITEMSELECTED);
            String bookmarktypeText = _context.getResources().getString(R.string.textView_browserlist_description2);
            String searchtypeText = _context.getResources().getString(R.string.textView_browserlist_description1);
            String bookmarkDataHeader = _context.getResources().getString(R.string.textView_browserlist_header3);
            String searchDataHeader = _context.getResources().getString(R.string.textView_browserlist_header2);
            String typeHeader = _context.getResources().getString(R.string.textView_browserlist_header1);

            for(ParcelableObject object : _listViewItems)
            {
                // Anything that is not a BOOKMARK receives the search label and search header, so
                // only these two kinds get distinct texts.
                if(((ParcelableBrowserObject) object).GetBrowserObjectType() == ParcelableBrowserObject.BrowserObjectType.BOOKMARK)
                {
                    SetObjectProperties((ParcelableBrowserObject) object, backgroundColor, checkedBackgroundColor,
                            standardTextColor, bookmarktypeText, bookmarkDataHeader, typeHeader);
                }
                else
                {
                    SetObjectProperties((ParcelableBrowserObject) object, backgroundColor, checkedBackgroundColor,
                            standardTextColor, searchtypeText, searchDataHeader, typeHeader);
                }
            }
        }
    }

    private void SetObjectProperties(ParcelableBrowserObject object, int backgroundColor, int checkedBackgroundColor,
                                     int standardTextColor, String typeValueText, String dataHeaderText,
                                     String typeHeaderText)
    {
        // Type and data texts share one color. Only the type value and the data header differ
        // between bookmarks and searches, and the type header is the same for all items.
        object.SetBackgroundColor(backgroundColor);
        object.SetCheckedBackgroundColor(checkedBackgroundColor);
        object.SetTypeColor(standardTextColor);
        object.SetDataColor(standardTextColor);
        object.SetTypeValue(typeValueText);
        object.SetDataHeader(dataHeaderText);
        object.SetTypeHeader(typeHeaderText);
    }
}
