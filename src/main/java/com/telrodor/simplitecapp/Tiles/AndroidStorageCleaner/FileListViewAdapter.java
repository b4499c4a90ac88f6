/*
 * Adapts a list of file entries for a list view, with in-place sorting by size, date or media type
 * and highlighting of the largest file. The constructor gives the base class the row layout and
 * view ids, then stamps each item with colours and header texts. Each mutating method first checks
 * the inherited _isLocked flag and does nothing while it is set. Items are cast to
 * ParcelableFileObject throughout, so the list must hold only that type.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.ListViewAdapterDetailList;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileListViewAdapter extends ListViewAdapterDetailList {
    /**
     * Matching uses List.contains, so it is case-sensitive; only the music list has upper-case
     * variants, so "JPG" gets the unknown code 3.
     */
    private final List<String> MusicExtensions = new ArrayList<>(Arrays.asList("mp3", "wav", "ogg", "oga", "wma", "Mp3", "MP3"));
    private final List<String> VideoExtensions = new ArrayList<>(Arrays.asList("mp4", "flv", "avi", "mpeg", "mpg", "mov", "mkv", "swf", "fla", "3gp", "wmv"));
    private final List<String> TextExtensions = new ArrayList<>(Arrays.asList("doc", "docx", "txt", "pdf", "rtf", "xml", "xls", "htm", "html"));
    private final List<String> PictureExtensions = new ArrayList<>(Arrays.asList("psd", "tif", "jpg", "jpeg", "gif", "bmp", "png"));

    public FileListViewAdapter(Activity context, List<ParcelableObject> listViewItems, View.OnClickListener detailClickListener) {
        // The header-id list and the value-id list are parallel: index 0 pairs the size header
        // with the size value, and index 1 pairs the date header with the date value.
        super(context, new ViewIds(R.layout.listitem_filelist, R.id.relLayout_itemcontent, R.id.imageView_image, R.id.textView_filename,
                new ArrayList<Integer>() {
                    {
                        add(R.id.textView_filesize_header);
                        add(R.id.textView_date_header);
                    }
                },
                new ArrayList<Integer>() {
                    {
                        add(R.id.textView_filesize_value);
                        add(R.id.textView_date_value);
                    }
                },
                R.id.imageView_detail), listViewItems, detailClickListener);

        // Runs after the base constructor has stored the list, so every item has its colours and
        // headers before the first row is drawn.
        SetAllObjectProperties();
    }

    @Override
    protected void SetAllObjectProperties() {
        // Colours and strings are resolved once, outside the loop. The whole step is skipped when
        // the list is null or the adapter is locked.
        if (!_isLocked && _listViewItems != null) {
            int standardTextColor = _context.getResources().getColor(R.color.FONTDARK);
            int backgroundColor = _context.getResources().getColor(R.color.BACKGROUNDLIGHT);
            int checkedBackgroundColor = _context.getResources().getColor(R.color.ITEMSELECTED);
            String fileDateHeader = _context.getResources().getString(R.string.textView_largefilelist_header3);
            String fileSizeHeader = _context.getResources().getString(R.string.textView_largefilelist_header2);

            //set standard properties
            for (ParcelableObject listViewItem : _listViewItems) {
                listViewItem.SetBackgroundColor(backgroundColor);
                listViewItem.SetCheckedBackgroundColor(checkedBackgroundColor);

                ((ParcelableFileObject) listViewItem).SetFileSizeValueColor(standardTextColor);
                ((ParcelableFileObject) listViewItem).SetFileDateValueColor(standardTextColor);
                ((ParcelableFileObject) listViewItem).SetFileSizeHeader(fileSizeHeader);
                ((ParcelableFileObject) listViewItem).SetFileDateHeader(fileDateHeader);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Sorts _listViewItems in place and passes the direction flag straight to the inherited
     * DiffLongNumbers, which decides the sign.
     */
    public void SortByFileSize(final boolean up) {
        if (!_isLocked) {
            Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
                @Override
                public int compare(ParcelableObject listViewItem, ParcelableObject listViewItem2) {
                    long itemSize = ((ParcelableFileObject) listViewItem).GetFileSize();
                    long item2Size = ((ParcelableFileObject) listViewItem2).GetFileSize();

                    return DiffLongNumbers(itemSize, item2Size, up);
                }
            });
        }
    }

    public void SortByFileDate(final boolean up) {
        if (!_isLocked) {
            Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
                @Override
                public int compare(ParcelableObject listViewItem, ParcelableObject listViewItem2) {
                    // Each date string is split into its digit groups. It must yield at least
                    // three groups, or get(2) throws IndexOutOfBoundsException.
                    List<String> numbersItem = Helpers.ExtractNumbersFromString(((ParcelableFileObject) listViewItem).GetFileDateValue());
                    List<String> numbersItem2 = Helpers.ExtractNumbersFromString(((ParcelableFileObject) listViewItem2).GetFileDateValue());

                    // Die Reihenfolge ist Jahr => Monat => Tag
                    int checker = numbersItem.get(2).compareToIgnoreCase(numbersItem2.get(2));

                    // Groups are compared from index 2 down to index 0, and a lower index is
                    // consulted only when the higher ones are equal.
                    if (checker == 0) {
                        checker = numbersItem.get(1).compareToIgnoreCase(numbersItem2.get(1));

                        if (checker == 0) {
                            checker = numbersItem.get(0).compareToIgnoreCase(numbersItem2.get(0));
                        }
                    }

                    // Negating the result reverses the ascending order when up is false.
                    if (!up)
                        checker = -checker;

                    return checker;
                }
            });
        }
    }

    public void SortByMediaType(final boolean up) {
        if (!_isLocked) {
            Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
                @Override
                public int compare(ParcelableObject listViewItem, ParcelableObject listViewItem2) {
                    //Musik = 1, Video = 0, Bilder = -1, Doc = 2, Unbekannt = 3
                    String numbersItem = String.valueOf(GetExtensionNumber(((ParcelableFileObject) listViewItem).GetExtension()));
                    String numbersItem2 = String.valueOf(GetExtensionNumber(((ParcelableFileObject) listViewItem2).GetExtension()));

                    // The codes are compared as strings. Because '-' comes before '0', ascending
                    // order is pictures (-1), video (0), music (1), documents (2), then unknown
                    // (3).
                    int checker = numbersItem.compareToIgnoreCase(numbersItem2);

                    if (checker == 0) {
                        checker = numbersItem.compareToIgnoreCase(numbersItem2);

                        if (checker == 0) {
                            checker = numbersItem.compareToIgnoreCase(numbersItem2);
                        }
                    }

                    if (!up)
                        checker = -checker;

                    return checker;
                }
            });
        }
    }

    /**
     * The chain tests music, then video, pictures and text. An extension in none of the lists,
     * including null, yields 3.
     */
    private int GetExtensionNumber(String extension) {
        //Musik = 1, Video = 0, Bilder = -1, Doc = 2, Unbekannt = 3
        return MusicExtensions.contains(extension) ? 1 : VideoExtensions.contains(extension) ? 0 : PictureExtensions.contains(extension) ? -1 : TextExtensions.contains(extension) ? 2 : 3;
    }

    /**
     * In one pass it resets every item's size colour to normal and tracks the largest size. It
     * then highlights that item, and on an empty list it highlights nothing.
     */
    public void SetMaxItems() {
        ParcelableFileObject maxFileSizeItem = null;

        for (ParcelableObject item : _listViewItems) {
            // If the lock is set partway through, the method returns at once, so the items already
            // visited keep the normal colour and none is highlighted.
            if (_isLocked)
                return;

            ParcelableFileObject downloadListViewItem = (ParcelableFileObject) item;

            // The strict < keeps the first of several equally large files as the one highlighted.
            if (maxFileSizeItem == null || maxFileSizeItem.GetFileSize() < downloadListViewItem.GetFileSize()) {
                maxFileSizeItem = downloadListViewItem;
            }

            downloadListViewItem.SetFileSizeValueColor(Constants.ListItemTextNormalColor);
        }

        if (maxFileSizeItem != null)
            maxFileSizeItem.SetFileSizeValueColor(Constants.ListItemTextHighlightColor);
    }

    @Override
    public Drawable GetDrawable(String filePath) {
        // Icon selection is left to StorageCleanerManager, which gets the file path and the
        // activity context.
        return StorageCleanerManager.GetFileIconByExtension(filePath, _context);
    }

    @Override
    public Drawable GetStandardDrawable(String filePath) {
        // Supplies the fallback icon from the same manager, again keyed by the file path.
        return StorageCleanerManager.GetStandardFileIconByExtension(filePath, _context);
    }
}
