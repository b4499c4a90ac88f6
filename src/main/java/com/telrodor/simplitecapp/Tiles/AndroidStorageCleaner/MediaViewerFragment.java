/*
 * Shows one file taken from a StorageSegment as an image, a video or background audio, chosen by
 * matching its extension, and offers buttons to open or delete it. A caller hands over the segment
 * through SetStorageSegment once the view exists. InitGui then reads the segment's media viewer
 * file, wires both buttons and starts the matching preview. The delete and close paths write a
 * delete flag back into that same segment and then trigger back navigation, so the screen that
 * regains focus can act on the flag. The media player and the decoded bitmap are kept as fields so
 * that onDestroyView can free them.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.OverheadActionView;
import com.telrodor.simplitecapp.GUI.PopUpLayer;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import java.io.File;

public class MediaViewerFragment extends MainFragment
{
    //region Member
    protected  StorageSegment _storageSegment = null;
    private PopUpLayer _popUpLayer = null;
    /**
     * Created together with the fragment and released in onDestroyView. Because the field is
     * final, it is never replaced after that release.
     */
    final MediaPlayer _mediaPlayer = new MediaPlayer();
    /**
     * Becomes true once InitGui matches the extension against the picture, video or music lists.
     * It never goes back to false, and while true it makes OpenFile close this screen instead of
     * launching an external viewer.
     */
    private boolean _isKnownItem = false;
    /**
     * Holds this default until onCreateView replaces it with the app's button colour resource.
     * InitGui paints both buttons with it.
     */
    private int _yellowBackgroundColor = Color.YELLOW;
    /**
     * The decoded preview, kept so that the decode retry and onDestroyView can recycle it.
     */
    private Bitmap _bitmap;
    //endregion

    public MediaViewerFragment()
    {
        _fragmentId     = MainFragmentManager.FragmentId.MEDIAVIEWER;
        // Identity values read by the MainFragment base. _xmlLayoutId names the layout this screen
        // uses, and _trackerCategory is sent with every tracking event below.
        _xmlLayoutId    = R.layout.fragment_mediaviewer;
        _fragmentName   = "MediaViewer";
        _trackerCategory = "StorageCleaner";
    }

    //region override Methods
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The base call comes first because InitOverheadActionView below reads views from
        // _fragmentView, which is also the return value.
        super.onCreateView(inflater, container, savedInstanceState);

        InitOverheadActionView();

        // Read here rather than in the constructor because getResources needs an attached
        // fragment. SetStorageSegment must come after this step, or the buttons get plain yellow.
        _yellowBackgroundColor = getResources().getColor(R.color.BUTTONYELLOW);

        return _fragmentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        if (_popUpLayer != null) {
            _popUpLayer.ClearPopUp();
        }

        // Releasing the player stops any audio that PlayAudio started and frees its native
        // resources.
        if (_mediaPlayer != null)
        {
            _mediaPlayer.release();
        }

        // Recycling hands the bitmap's pixel memory back at once instead of waiting for
        // collection. System.gc then asks the runtime to collect what was freed.
        if(_bitmap != null)
        {
            _bitmap.recycle();
        }
        System.gc();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Update data
     */
    @Override
    public void UpdateData()
    {
        // Nothing happens until a segment is set and the base reports that its entry animation has
        // finished.
        if (_storageSegment != null && _isAnimationFinished)
        {
            // The level comes from used space. For example, 25% free gives 75 used, which is above
            // 70 but not above 90, so the level is NORMAL. Exactly 70 still counts as GOOD, and 91
            // or more as BAD.
            final long usedPercentage = 100-_storageSegment.GetTotalFreePercentage();

            if (usedPercentage <= 70)
            {
                _fragmentLevel = FragmentLevel.GOOD;
            }
            else if (usedPercentage <= 90)
            {
                _fragmentLevel = FragmentLevel.NORMAL;
            }
            else
            {
                _fragmentLevel = FragmentLevel.BAD;
            }

            if (_dataSegment != null)
            {
                // The same level is copied to the whole group of storage-cleaner screens and to
                // their tile, so they all show one state.
                _dataSegment.SetFragmentLevel(_fragmentId, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.CACHELIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.DOWNLOADLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.WHATSAPPLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.LARGEFILELIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.UNINSTALLLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERLIST, _fragmentLevel);
                _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERTILE, _fragmentLevel);

                SetMainState(1);
            }
        }
    }

    @Override
    public  void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValue) { }

    //endregion override Methods

    //region private Methods
    public void InitOverheadActionView()
    {
        // Sets up the header with three state texts and no refresh button.
        _overheadActionView = (OverheadActionView) _fragmentView.findViewById(R.id.overHeadAction_state);
        if (_overheadActionView != null)
        {
            _overheadActionView.SetMainStateTexts
                    (getResources().getString(R.string.textView_overhead_state4),
                            getResources().getString(R.string.textView_overhead_state5),
                            getResources().getString(R.string.textView_overhead_state6));
            _overheadActionView.ShowRefreshButton(false);
        }

        // set Header state
        _fragmentLevel = FragmentLevel.GOOD;
        // The header starts at GOOD, even when the view lookup failed, until UpdateData computes a
        // real level.
        SetMainState(1);
    }


    /**
     * Set storageSegment
     * @param storageSegment
     */
    public void SetStorageSegment(StorageSegment storageSegment)
    {
        // Clears the delete flag first, so leaving this screen without pressing delete leaves the
        // flag false.
        _storageSegment = storageSegment;
        if (_storageSegment != null)
        {
            _storageSegment.SetIsDeleteItem(false);
        }
        // InitGui reads views from _fragmentView, so SetStorageSegment may only be called after
        // onCreateView.
        InitGui();
    }

    /**
     * Shows Image widget
     */
    private void ShowImage(String FilePath,  long textFileSize)
    {
        File imgFile = new  File(FilePath);
        ImageView imageView = (ImageView)_fragmentView.findViewById(R.id.imageViewMediaViewer);
        Point size = Helpers.GetScreenResolution(getActivity());

        // Skips everything when the view is missing or the screen width is not known.
        if (imageView != null && size.x > 0)
        {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The image width is 90% of the screen width; for example, 1080 pixels gives 972.
            layoutParams.width = (int)(size.x * .90);
            imageView.setLayoutParams(layoutParams);

            BitmapFactory.Options options = new BitmapFactory.Options();

            try
            {

                // Files of 5242880 bytes (5 * 1024 * 1024) or more are decoded at a quarter of
                // their width and height. A 4000x3000 image becomes 1000x750 and uses one
                // sixteenth of the memory, while smaller files decode at full size.
                if (textFileSize >= 5242880)
                {
                    options.inSampleSize = 4;
                    options.inPurgeable = true;

                    _bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    imageView.setImageBitmap(_bitmap );
                }

                else
                {
                    options.inSampleSize = 1;
                    options.inPurgeable = true;

                    _bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    imageView.setImageBitmap(_bitmap );
                }

                imageView.setVisibility(View.VISIBLE);
            }
            catch(Throwable ex)
            {
                // Any failed decode lands here, including running out of memory. The previous
                // bitmap is recycled, and the decode is retried at one sixteenth of width and
                // height, so 4000x3200 becomes 250x200.
                if (_bitmap != null)
                {
                    _bitmap.recycle();
                }
                ex.printStackTrace();

                // retry with a stronger downsampling
                try
                {
                        options.inSampleSize = 16;
                        options.inPurgeable = true;
                        options.inInputShareable = true;

                        _bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                        imageView.setImageBitmap(_bitmap );
                        imageView.setVisibility(View.VISIBLE);
                }
                catch(Throwable e)
                {
                    // If the retry fails too, the image view is not made visible and only the
                    // stack trace is printed.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Shows Video widget
     */
    private void ShowVideo(String FilePath)
    {
        Activity activity = getActivity();
        VideoView videoView = (VideoView)_fragmentView.findViewById(R.id.videoViewMediaViewer);

        if (activity != null
                && videoView != null)
        {
            // The path is parsed as a URI. The MediaController adds play, pause and seek controls,
            // and playback starts at once.
            Uri vidUri = Uri.parse(FilePath);


            videoView.setVideoURI(vidUri);

            MediaController mediaController;
            mediaController = new MediaController(activity);
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        }
    }


    /**
     * Plays the audio file
     */
    private void PlayAudio(String FilePath)
    {
        Uri uri = Uri.parse(FilePath);
        Activity activity = getActivity();

        if (activity != null
                && _mediaPlayer != null)
        {
            // The stream type must be set before the data source and preparation.
            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try
            {
                _mediaPlayer.setDataSource(activity.getApplicationContext(), uri);
                // Preparation runs in the background and onPrepared starts playback once it is
                // ready, so this method returns before any audio begins.
                _mediaPlayer.prepareAsync();
                _mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        mp.start();
                    }
                });
            }
            catch(Exception ex)
            {
                // If setDataSource or prepareAsync fails, the error text is shown in place of
                // playback.
                ex.printStackTrace();
                TextView fileError = (TextView)_fragmentView.findViewById(R.id.textView_error);
                fileError.setText(getResources().getString(R.string.mediaviewer_fileError));
                fileError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes the shown File
     */
    private void DeleteFile()
    {
        // set tracking call
        UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "CloseAndClean_LargeFile_MedieViewer",
                "CloseAndClean_LargeFile_MediaViewer_Button");

        ParcelableFileObject fileObject = null;

        if (_storageSegment != null)
        {
            // The file is read again from the segment, so a missing segment or file simply does
            // nothing.
            fileObject = _storageSegment.GetMediaViewerFile();
        }

        final Activity activity = getActivity();

        if (activity != null && fileObject != null)
        {
            // obb and fsb files first show a confirmation dialog; the extension match is exact and
            // case-sensitive. In that dialog the negative button records the start event and
            // deletes, while the positive button only records a cancel and stays on this screen.
            // Any other extension is deleted without asking.
            if (fileObject.GetExtension().equals("obb") || fileObject.GetExtension().equals("fsb"))
            {
                try
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setTitle(getResources().getString(R.string.mediaviewer_popUpTitle));
                    alert.setMessage(getResources().getString(R.string.mediaviewer_popUpMessage));

                    alert.setNegativeButton(getResources().getString(R.string.mediaviewer_popUpNegativeButton),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory,
                                            "Start_CloseAndClean_MediaViewer",
                                            "Start_CloseAndClean_MediaViewer_PopUpButton");
                                    ReturnItem(true);
                                }
                            });

                    alert.setPositiveButton(getResources().getString(R.string.mediaviewer_popUpPositiveButton),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory,
                                            "Cancel_CloseAndClean_MediaViewer",
                                            "Cancel_CloseAndClean_MediaViewer_PopUpButton");
                                }
                            });
                    alert.show();
                } catch (Exception e)
                {
                    // If the dialog cannot be built or shown, nothing is deleted.
                    e.printStackTrace();
                }
            }
            else
            {
                ReturnItem(true);
            }
        }
    }


    /**
     * open the shown File
     */
    private void OpenFile()
    {
        // set tracking call
        UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_Manual_InfoPopUp",
                "Open_MediaViewerSystemDialog_Button");

        // For files without an in-app preview, the system is asked for a viewer. For previewed
        // files this button closes the screen without deleting, which matches the text InitGui
        // puts on it.
        if (!_isKnownItem)
        {
            ParcelableFileObject fileObject = null;

            if (_storageSegment != null)
            {
                fileObject = _storageSegment.GetMediaViewerFile();
            }

            if (fileObject != null)
            {
                Intent myIntent = new Intent();
                myIntent.setAction(android.content.Intent.ACTION_VIEW);
                File file = new File(fileObject.GetFilePath());

                myIntent.setDataAndType(Uri.fromFile(file),"*/*");
                startActivity(myIntent);
            }
        }
        else
        {
            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Close_Fragment_" + _fragmentName,
                    _fragmentName + "_Close_Fragment_Button");
            ReturnItem(false);
        }
    }

    /**
     * Returns to the last frament
     */
    private void ReturnItem(boolean IsDeleteItem)
    {
        if (_storageSegment != null)
        {
            // The flag is written before navigating back, so the screen that regains focus can
            // read it.
            _storageSegment.SetIsDeleteItem(IsDeleteItem);
        }

        final Activity activity = getActivity();

        if (activity != null)
        {
            // Leaves through the activity's back handling rather than swapping fragments directly.
            activity.onBackPressed();
        }
    }

    /**
     * Init GUI
     */
    private void InitGui()
    {
        ParcelableFileObject fileObject = null;

        if (_storageSegment != null)
        {
            fileObject = _storageSegment.GetMediaViewerFile();
        }

        // Without a file, nothing is wired and the screen keeps the defaults from its layout.
        if (fileObject != null)
        {
            RelativeLayout relLayout = (RelativeLayout) _fragmentView.findViewById(R.id.relLayout_openFile_btn);

            if (relLayout != null)
            {
                relLayout.setBackgroundColor(_yellowBackgroundColor);
                relLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        OpenFile();
                    }
                });
            }

            relLayout = (RelativeLayout) _fragmentView.findViewById(R.id.relLayout_delete_btn);

            if (relLayout != null)
            {
                relLayout.setBackgroundColor(_yellowBackgroundColor);
                relLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DeleteFile();
                    }
                });
            }

            TextView textView = (TextView) _fragmentView.findViewById(R.id.textView_Path);

            textView.setText(fileObject.GetFilePath());

            // Extensions are tried in the order picture, video, music. The first match wins, and
            // _isKnownItem makes the later loops skip.
            if (!_isKnownItem)
            {
                for (String extension : Constants.PictureExtensions)
                {
                    if (fileObject.GetExtension().equals(extension))
                    {
                        _isKnownItem = true;
                        ShowImage(fileObject.GetFilePath(), fileObject.GetFileSize());
                        break;
                    }
                }
            }

            if (!_isKnownItem)
            {
                for (String extension : Constants.VideoExtensions)
                {
                    if (fileObject.GetExtension().equals(extension))
                    {
                        _isKnownItem = true;
                        ShowVideo(fileObject.GetFilePath());
                        break;
                    }
                }
            }

            if (!_isKnownItem)
            {
                for (String extension : Constants.MusicExtensions)
                {
                    if (fileObject.GetExtension().equals(extension))
                    {
                        _isKnownItem = true;
                        PlayAudio(fileObject.GetFilePath());
                        break;
                    }
                }
            }

            // A previewed file gets different open-button text and a visible second line, because
            // that button now closes the screen (see OpenFile).
            if (_isKnownItem)
            {
                TextView textView1 = (TextView) _fragmentView.findViewById(R.id.textView_openbtn_text1);
                TextView textView2 = (TextView) _fragmentView.findViewById(R.id.textView_openbtn_text2);

                if (textView1 != null
                        && textView2 != null)
                {

                    String text1 = getResources().getString(R.string.button_android_cleaner_sort_popup_cancel2);
                    textView1.setText(text1);
                    textView2.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    //endregion private Methods
}
