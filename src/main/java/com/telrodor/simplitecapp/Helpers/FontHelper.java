package com.telrodor.simplitecapp.Helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads font assets and caches each typeface in a static field, so an asset is read at most once
 * per process after a successful load.
 */
public class FontHelper {

    //region Cached fonts

    private static Typeface _fSecureSansBold = null;

    //endregion

    //region Enums

    /**
     * The different types of fonts provided
     */
    public enum FontType {
        FSecureSansBold_FONT
        {
            @Override
            public String toString()
            {
                // This asset path is the key GetTypeface compares string arguments against.
                return "fonts/FSecureSansBold.otf";
            }

        };

    }

    //endregion

    //region Methods

    /**
     * Get the typeface by the filepath of the font.
     *
     * @param Context - The context to get the assets from
     * @param fontType - The path to the font
     *
     * @return - The typeface of the font, null if unknown or not loadable
     */
    public static Typeface GetTypeface(Context Context, String fontType) {

        Typeface typeface = null;
        try
        {
            // Only the exact FSecureSansBold_FONT asset path is known. Any other string returns
            // null. A null fontType throws NullPointerException, which is caught, and null is
            // returned.
            if(fontType.equals(FontType.FSecureSansBold_FONT.toString()))
            {
                if (_fSecureSansBold == null)
                {
                    // A failed load leaves the cache null, so the next call tries again.
                    _fSecureSansBold = Typeface.createFromAsset(Context.getAssets(), fontType);
                }
                typeface = _fSecureSansBold;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return typeface;

    }

    /**
     * Get the typeface by the enum of the font (provider of filepath)
     *
     * @param Context - The context to get the assets from
     * @param fontType - The font type
     *
     * @return - The typeface of the font
     */
    public static Typeface GetTypeface(Context Context, FontType fontType){
        // A null fontType throws here, outside the try in the string overload.
        return GetTypeface(Context, fontType.toString());
    }

    //endregion

}
