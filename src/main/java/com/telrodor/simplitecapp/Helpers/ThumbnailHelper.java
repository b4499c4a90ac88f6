/*
 * Produces a small BitmapDrawable preview for an image or video file given its path. Each public
 * method first looks the path up in the MediaStore by its DATA column and asks for the stored
 * MICRO_KIND thumbnail. If there is no row or no thumbnail, it builds one from the file itself,
 * tries that once more, and finally falls back to a bundled icon. Exceptions are printed and
 * treated as "no thumbnail", so each step falls through to the next source instead of throwing.
 */
package com.telrodor.simplitecapp.Helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.telrodor.simplitecapp.R;

public class ThumbnailHelper
{

    public static BitmapDrawable GetThumbnail(Context context, String path)
    {
        BitmapDrawable createdThumb = null;
        Bitmap mediaStoreThumb = null;
        try
        {
            ContentResolver cr = context.getContentResolver();
            // Selects only the _ID of the row whose stored path equals path exactly; a path
            // written differently from what the MediaStore recorded finds no row.
            Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path}, null);

            if (c != null && c.moveToFirst())
            {
                int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                // The cursor is closed as soon as the id is read, before the slower thumbnail
                // fetch.
                c.close();
                // Null here means no stored thumbnail exists for this id.
                mediaStoreThumb = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                if (mediaStoreThumb != null)
                {
                    createdThumb = new BitmapDrawable(context.getResources(), mediaStoreThumb);
                }
            }
            else if (c != null)
            {
                c.close();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Order: MediaStore thumbnail, then two attempts at decoding the file, then the
        // icon_picture resource.
        if (createdThumb == null)
        {
            createdThumb = CreateThumb(context, path);
            if (createdThumb == null)
            {
                createdThumb = CreateThumb(context, path);
                if (createdThumb == null)
                {
                    createdThumb = (BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_picture);
                }
            }
        }

        return createdThumb;
    }

    private static BitmapDrawable CreateThumb(Context context, String path)
    {
        int targetheight = 96;
        int targetWidth = 96;

        BitmapDrawable thumb = null;
        Bitmap extractThumb = null;
        Bitmap tmpBitmap = null;

        try
        {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.outHeight = targetheight;
            bounds.outWidth = targetWidth;
            // Decodes only every eighth pixel per side, so a 4000x3000 photo loads as 500x375,
            // keeping memory low before the crop.
            bounds.inSampleSize = 8;

            tmpBitmap = BitmapFactory.decodeFile(path, bounds);
            // Scales and center-crops the decoded bitmap to 96x96.
            extractThumb = ThumbnailUtils.extractThumbnail(tmpBitmap, targetheight, targetWidth);
            // The decoded bitmap is recycled only when the crop produced a separate bitmap, since
            // recycling the one being returned would leave the drawable unusable.
            if (extractThumb != tmpBitmap || extractThumb == null)
            {
                tmpBitmap.recycle();
            }
            thumb = new BitmapDrawable(context.getResources(), extractThumb);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return thumb;
    }

    public static BitmapDrawable GetVideoThumbnail(Context context, String FilePath)
    {
        BitmapDrawable tmpDrawable = null;
        Bitmap tmpThumbnail = null;

        try
        {
            ContentResolver cr = context.getContentResolver();
            // Same exact-path lookup as for images, against the video table.
            Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.VideoColumns._ID}, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{FilePath}, null);

            if (c != null && c.moveToFirst())
            {
                int id = c.getInt(c.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                c.close();
                tmpThumbnail = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                if (tmpThumbnail != null)
                {
                    tmpDrawable = new BitmapDrawable(context.getResources(), tmpThumbnail);
                }
            }
            else if (c != null)
            {
                c.close();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (tmpDrawable == null)
        {
            // Same order as GetThumbnail: MediaStore, two frame grabs, then icon_movie.
            tmpDrawable = CreateVideoThumb(context, FilePath);
            if (tmpDrawable == null)
            {
                tmpDrawable = CreateVideoThumb(context, FilePath);
                if (tmpDrawable == null)
                {
                    tmpDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_movie);
                }
            }
        }

        return tmpDrawable;
    }

    private static BitmapDrawable CreateVideoThumb(Context context, String FilePath)
    {
        BitmapDrawable tmpThumb = null;
        Bitmap tmpBitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;

        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(FilePath);
            // Time is in microseconds, so this asks for the frame near 2 seconds;
            // OPTION_CLOSEST_SYNC takes the nearest sync frame rather than an exact one. The frame
            // is used at full size.
            tmpBitmap = mediaMetadataRetriever.getFrameAtTime(2 * 1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (tmpBitmap != null)
            {
                tmpThumb = new BitmapDrawable(context.getResources(), tmpBitmap);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The retriever is released even when setDataSource or the frame grab throws, and a
            // failure while releasing is only printed so it cannot replace the result.
            if (mediaMetadataRetriever != null)
            {
                try
                {
                    mediaMetadataRetriever.release();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return tmpThumb;
    }

}
