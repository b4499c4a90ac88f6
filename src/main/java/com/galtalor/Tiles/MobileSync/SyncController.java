package com.galtalor.Tiles.MobileSync;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import telrodor.com.core.events.TaskEventListener;
import telrodor.com.core.storage.Volume;
import telrodor.com.core.storage.VolumeScanner;

/**
 *  Controls the mobile sync classes.
 */
public class SyncController {
    /**
     * Shared by all three sync tasks; it turns their "Enumerated" and "Transmitted" events into
     * callback calls.
     */
    private final TaskEventListener listener = new TaskListener();
    private SyncCallback callback = null;
    private SyncTask folderEnumeratorTask = null;
    private SyncTask mediaObserverTask = null;
    private SyncTask fileTransmitterTask = null;
    /**
     * The same map instance is handed to the enumerator, the observer and the transmitter, so all
     * three see the same limits.
     */
    private HashMap<PathType, PathLimit> pathLimits = new HashMap<>();
    /**
     * Grown by one slot in each addPath call. An empty array means no paths have been collected
     * yet, which is what start() checks before collecting.
     */
    private String internalPaths[] = new String[0];
    private String externalPaths[] = new String[0];
    private SyncOptions options = null;
    /**
     * Read from the background tasks in doWork as well as from callers of this class.
     */
    private volatile MediaObserver mediaObserver = null;
    private volatile FileTransmitter fileTransmitter = null;
    private volatile FolderEnumerator folderEnumerator = null;

    private DiscoveryManager discoveryManager = null;


    /**
     * Time of the last enumeration in milliseconds. Starting at 0 means the first run always
     * passes the 60000 ms check.
     */
    private long lastEnumeration = 0;

    /**
     * Discovery is created here but not started, and every path type gets a limit of 10000.
     */
    public SyncController(StorageFile storageFile, SyncCallback callback) {
        this.callback = callback;

        discoveryManager = new DiscoveryManager(storageFile);

        pathLimits.put(PathType.INTERNALPICTUREPATHS, new PathLimit(10000));
        pathLimits.put(PathType.EXTERNALPICTUREPATHS, new PathLimit(10000));
        pathLimits.put(PathType.INTERNALMUSICPATHS, new PathLimit(10000));
        pathLimits.put(PathType.EXTERNALMUSICPATHS, new PathLimit(10000));
        pathLimits.put(PathType.INTERNALVIDEOPATHS, new PathLimit(10000));
        pathLimits.put(PathType.EXTERNALVIDEOPATHS, new PathLimit(10000));
    }

    public void stopDiscovery() {
        if (discoveryManager != null) discoveryManager.stop();
    }

    /**
     * Returns the live key set of the discovered map, or null (never an empty set) when nothing
     * was found or discovery never ran.
     */
    public Set<String> getDiscoveredKeys() {
        if (discoveryManager != null) {
            HashMap<String, String> discoveredDevices = discoveryManager.getDiscovered();
            if (discoveredDevices != null && discoveredDevices.size() > 0) {
                return discoveredDevices.keySet();
            }
        }

        return null;
    }

    /**
     * Returns an empty string, not null, when the key is unknown or discovery has not started.
     */
    public String getDiscoveredValue(String key) {
        if (discoveryManager != null) {
            HashMap<String, String> discoveredDevices = discoveryManager.getDiscovered();
            if (discoveredDevices != null && discoveredDevices.containsKey(key)) {
                return discoveredDevices.get(key);
            }
        }
        return "";
    }

    public void startDiscovery() {
        if (discoveryManager != null) {
            discoveryManager.start();
        }
    }

    /** Collects the folders to sync and starts enumerating them. */
    public void start(boolean audio, boolean documents, boolean pictures, boolean externalStorage) {
        // The options are set first so that ensureOptions creates the options object before it is
        // handed to the enumerator and transmitter below.
        setAudioEnabled(audio);
        setDocumentsEnabled(documents);
        setPicturesEnabled(pictures);
        setExternalStorageEnabled(externalStorage);

        // Internal folders are collected only once; later calls to start reuse them, so repeated
        // starts add no duplicates.
        if (internalPaths.length == 0) {
            try {
                // addPath only checks whether a type is internal or external, so any internal type
                // lands in internalPaths. Each directory has its own try block, so a missing
                // constant skips only that folder.
                addPath(PathType.INTERNALPICTUREPATHS, String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
            } catch (NoSuchFieldError ex) {
                // Directory constant not available.
            }
            try {
                addPath(PathType.INTERNALPICTUREPATHS, String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)));
            } catch (NoSuchFieldError ex) {
                // Directory constant not available.
            }
            try {
                addPath(PathType.INTERNALPICTUREPATHS, String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)));
            } catch (NoSuchFieldError ex) {
                // Directory constant not available.
            }
            try {
                addPath(PathType.INTERNALPICTUREPATHS, String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)));
            } catch (NoSuchFieldError ex) {
                // Directory constant not available.
            }
            try {
                addPath(PathType.INTERNALPICTUREPATHS, String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)));
            } catch (NoSuchFieldError ex) {
                // Directory constant not available.
            }
            try {
                addPath(PathType.INTERNALPICTUREPATHS, String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)));
            } catch (NoSuchFieldError ex) {
                // Directory constant not available.
            }

            // Look for Camera MX files.
            addPath(PathType.INTERNALPICTUREPATHS, String.format("%s/%s", Environment.getExternalStorageDirectory(), "Camera MX"));

            // Look for WhatsApp files.
            addPath(PathType.INTERNALPICTUREPATHS, String.format("%s/%s", Environment.getExternalStorageDirectory(), "WhatsApp"));
        }

        // External volumes are scanned only when enabled and only once. Turning the option off
        // later leaves paths that were already collected in place.
        if (externalStorage && externalPaths.length == 0) {
            ArrayList<Volume> volumes = new VolumeScanner().getVolumes();
            if (volumes != null && volumes.size() > 0) {
                for (Volume v : volumes) {
                    // Starts empty so that addPath skips it when the first directory constant is
                    // missing.
                    String externalPath = "";
                    try {
                        // For example, a volume at "/storage/sdcard1" gives
                        // "/storage/sdcard1/Pictures".
                        externalPath = String.format("%s/%s", v.location.first.path, Environment.DIRECTORY_PICTURES);
                    } catch (NoSuchFieldError ex) {
                        // Directory constant not available.
                    }
                    addPath(PathType.EXTERNALPICTUREPATHS, externalPath);

                    try {
                        externalPath = String.format("%s/%s", v.location.first.path, Environment.DIRECTORY_MOVIES);
                    } catch (NoSuchFieldError ex) {
                        // Directory constant not available.
                    }
                    addPath(PathType.EXTERNALPICTUREPATHS, externalPath);

                    try {
                        externalPath = String.format("%s/%s", v.location.first.path, Environment.DIRECTORY_MUSIC);
                    } catch (NoSuchFieldError ex) {
                        // Directory constant not available.
                    }
                    addPath(PathType.EXTERNALPICTUREPATHS, externalPath);

                    try {
                        externalPath = String.format("%s/%s", v.location.first.path, Environment.DIRECTORY_DCIM);
                    } catch (NoSuchFieldError ex) {
                        // Directory constant not available.
                    }
                    addPath(PathType.EXTERNALPICTUREPATHS, externalPath);

                    try {
                        externalPath = String.format("%s/%s", v.location.first.path, Environment.DIRECTORY_DOCUMENTS);
                    } catch (NoSuchFieldError ex) {
                        // Directory constant not available.
                    }
                    addPath(PathType.EXTERNALPICTUREPATHS, externalPath);

                    try {
                        externalPath = String.format("%s/%s", v.location.first.path, Environment.DIRECTORY_DOWNLOADS);
                    } catch (NoSuchFieldError ex) {
                        // Directory constant not available.
                    }
                    addPath(PathType.EXTERNALPICTUREPATHS, externalPath);

                    // Look for Camera MX files.
                    String secondaryPhotosPath = String.format("%s/%s", v.location.first.path, "Camera MX");
                    addPath(PathType.EXTERNALPICTUREPATHS, secondaryPhotosPath);

                    // Look for WhatsApp files.
                    String whatsAppPhotosPath = String.format("%s/%s", v.location.first.path, "WhatsApp");
                    addPath(PathType.EXTERNALPICTUREPATHS, whatsAppPhotosPath);
                }
            }
        }
        // Each worker is created once and receives its paths only here, so paths collected by a
        // later start do not reach a worker that already exists.
        if (folderEnumerator == null) {
            folderEnumerator = new FolderEnumerator(pathLimits);
            folderEnumerator.setPaths(internalPaths, externalPaths);
        }

        if (mediaObserver == null) {
            mediaObserver = new MediaObserver(pathLimits, callback);
            mediaObserver.setPaths(internalPaths, externalPaths);
        }

        if (fileTransmitter == null) {
            fileTransmitter = new FileTransmitter(pathLimits);
            fileTransmitter.setPaths(internalPaths, externalPaths);
        }

        // Runs on every start: the enumeration state is reset, the current options are re-applied,
        // and a paused transmitter is resumed.
        folderEnumerator.reset();
        folderEnumerator.setOptions(options);
        fileTransmitter.setOptions(options);
        fileTransmitter.setPaused(false);

        // Start enumerating.
        startEnumeration();
    }

    /** Hands the connection to the file transmitter. */
    public void setConnection(SyncConnection connection) {
        // The connection is dropped when start has not run yet, because no transmitter exists.
        if (fileTransmitter != null) {
            fileTransmitter.setConnection(connection);
        }
    }

    /** Audio option. */
    public void setAudioEnabled(boolean audio) {
        ensureOptions();
        options.audio = audio;
    }

    /** Document option. */
    public void setDocumentsEnabled(boolean documents) {
        ensureOptions();
        options.documents = documents;
    }

    /** Picture option. */
    public void setPicturesEnabled(boolean pictures) {
        ensureOptions();
        options.pictures = pictures;
    }

    /** External storage option. */
    public void setExternalStorageEnabled(boolean externalStorage) {
        ensureOptions();
        options.externalStorage = externalStorage;
    }

    /** Returns the number of bytes transmitted so far. */
    public long getTransferredBytes() {
        return (fileTransmitter != null) ? fileTransmitter.getTransferredBytes() : 0;
    }

    /** Returns the current transfer rate. */
    public long getTransferRate() {
        return (fileTransmitter != null) ? fileTransmitter.getTransferRate() : 0;
    }

    /** Returns the file count of the transmitter. */
    public int getFileCount() {
        return (fileTransmitter != null) ? fileTransmitter.getFileCount() : 0;
    }

    /** Returns the name of the file that is currently being transmitted. */
    public String getCurrentFileName() {
        return (fileTransmitter != null) ? fileTransmitter.getCurrentFileName() : "";
    }

    /** Returns the status of the file transmission process. */
    public TransferStatus getTransferStatus() {
        // Returns a new status on every call; its values stay at their defaults when there is no
        // transmitter.
        TransferStatus transferStatus = new TransferStatus();
        if (fileTransmitter != null) {
            transferStatus.setPending(fileTransmitter.getPending());
            transferStatus.setTransmitted(fileTransmitter.getTransmitted());
            transferStatus.setFailed(fileTransmitter.getFailed());
        }
        return transferStatus;
    }

    /** Returns the number of files enumerated. */
    public long getEnumeratedFileCount() {
        return (folderEnumerator != null) ? folderEnumerator.getFileCount() : 0;
    }

    /** Returns the number of folders enumerated. */
    public long getEnumeratedFolderCount() {
        return (folderEnumerator != null) ? folderEnumerator.getFolderCount() : 0;
    }

    /** Returns the number of bytes enumerated. */
    public long getEnumeratedBytes() {
        return (folderEnumerator != null) ? folderEnumerator.getByteCount() : 0;
    }

    /** Whether the transmitter is transmitting. */
    public boolean isTransmitting() {
        return (fileTransmitter != null) ? fileTransmitter.isTransmitting() : false;
    }

    /** Pauses or resumes the transmission. */
    public void setTransmitPaused(boolean paused) {
        if (fileTransmitter != null) {
            fileTransmitter.setPaused(paused);
        }
    }

    /** Is the transfer task running? */
    public boolean isTransferTaskRunning() {
        // False before the first transfer start, because the task is created lazily.
        return (fileTransmitterTask != null && !fileTransmitterTask.isFinished());
    }

    /** Checks to see if enumeration has finished. */
    public boolean isEnumerationDone() {
        return (folderEnumerator != null) ? folderEnumerator.isDone() : false;
    }

    /** Checks to see if enumeration is running. */
    public boolean isEnumerationRunning() {
        return (folderEnumeratorTask != null && !folderEnumeratorTask.isFinished());
    }

    /** Resumes the transmission. */
    public void resumeTransmit() {
        setTransmitPaused(false);
    }

    /** Starts the media observer and the transmitter once enumeration is done. */
    public boolean startTransferWhenReady() {
        boolean success = false;
        // Returns false until enumeration is done, so callers must poll this method again.
        if (folderEnumerator != null && folderEnumerator.isDone()) {
            startMediaObserver();
            startTransmitter();
            success = true;
        }
        return success;
    }

    /** Internal, starts enumeration. */
    private boolean startEnumeration() {
        // The task object is created once and reused by every later start.
        if (folderEnumeratorTask == null) {
            folderEnumeratorTask = new SyncTask(TaskType.FOLDERENUMERATOR);
        }
        return folderEnumeratorTask.start(listener);
    }

    /** Internal, starts the media observer. */
    private boolean startMediaObserver() {
        if (mediaObserverTask == null) {
            mediaObserverTask = new SyncTask(TaskType.MEDIAOBSERVER);
        }
        return mediaObserverTask.start(listener);
    }

    /** Internal, starts transmission. */
    private boolean startTransmitter() {
        if (fileTransmitterTask == null) {
            fileTransmitterTask = new SyncTask(TaskType.FILETRANSMITTER);
        }
        return fileTransmitterTask.start(listener);
    }

    /**
     * A newly created options object is also handed to an existing transmitter, so later setter
     * calls reach it. The enumerator receives the options only in start.
     */
    private void ensureOptions() {
        if (options == null) {
            options = new SyncOptions();
            if (fileTransmitter != null) {
                fileTransmitter.setOptions(options);
            }
        }
    }

    private enum TaskType {
        FOLDERENUMERATOR,
        MEDIAOBSERVER,
        FILETRANSMITTER
    }

    /**
     * Null or empty strings are ignored. Duplicates are not filtered, and each call copies the
     * whole array.
     */
    private void addPath(PathType type, String multiplePaths) {
        // Add the path to the correct set.
        if (multiplePaths == null || multiplePaths.isEmpty()) {
            return;
        }

        if ((type == PathType.INTERNALPICTUREPATHS) || (type == PathType.INTERNALVIDEOPATHS) || (type == PathType.INTERNALMUSICPATHS)) {
            // copyOfRange pads the one new slot with null, and the next line fills it.
            internalPaths = Arrays.copyOfRange(internalPaths, 0, internalPaths.length + 1);
            internalPaths[internalPaths.length - 1] = multiplePaths;
        } else {
            externalPaths = Arrays.copyOfRange(externalPaths, 0, externalPaths.length + 1);
            externalPaths[externalPaths.length - 1] = multiplePaths;
        }
    }

    // TASK INNER CLASS

    /** Background task for enumerating, observing and transmitting. */
    private class SyncTask extends telrodor.com.core.BackgroundTask {
        /**
         * The task type is stored as its ordinal, and doWork maps it back through
         * TaskType.values().
         */
        public SyncTask(TaskType taskType) {
            super(taskType.ordinal());
        }

        /** Runs the work for the task type. */
        @Override
        public void doWork() {
            if (!isCancelled()) {
                TaskType taskType = (TaskType) TaskType.values()[getType()];
                switch (taskType) {
                    case FOLDERENUMERATOR:
                        // Enumeration runs at most once per 60000 ms. For example, with the last
                        // run at 100000, a run at 130000 does nothing and sends no "Enumerated"
                        // event.
                        if ((System.currentTimeMillis() - lastEnumeration) > 60000) {
                            lastEnumeration = System.currentTimeMillis();

                            if (folderEnumerator != null) {
                                folderEnumerator.enumerate();
                            }
                            // Sent even when no enumerator exists.
                            notifyListener("Enumerated", null);
                        }
                        break;
                    case MEDIAOBSERVER:
                        if (mediaObserver != null) {
                        }
                        break;
                    case FILETRANSMITTER:
                        if (fileTransmitter != null) {
                            fileTransmitter.transmit();
                        }
                        // Sent after transmit returns, and also when no transmitter exists.
                        notifyListener("Transmitted", null);
                        break;
                }
            }
        }
    }

    // TASK LISTENER INNER CLASS

    /** Forwards task events to the callback. */
    public class TaskListener extends TaskEventListener {

        @Override
        public void onEvent(String callbackReason, Object e) {
            // These strings must match the ones passed to notifyListener in SyncTask. Other
            // reasons are ignored, and callbackReason must not be null.
            if (callbackReason.equals("Enumerated")) {
                if (callback != null) {
                    callback.onEnumerated();
                }
            } else if (callbackReason.equals("Transmitted")) {
                if (callback != null) {
                    callback.onTransmitted();
                }
            }
        }
    }

    // ENUMS
    public enum PathType {
        INTERNALPICTUREPATHS,
        EXTERNALPICTUREPATHS,
        INTERNALVIDEOPATHS,
        EXTERNALVIDEOPATHS,
        INTERNALMUSICPATHS,
        EXTERNALMUSICPATHS
    }
}
