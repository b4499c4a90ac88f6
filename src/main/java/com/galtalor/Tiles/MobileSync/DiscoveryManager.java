package com.galtalor.Tiles.MobileSync;

import com.telrodor.simplitecapp.GUI.TelrodorApp;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.network.MessageType;
import com.telrodor.simplitecapp.network.MulticastListener;
import com.telrodor.simplitecapp.network.MulticastMessage;
import com.telrodor.simplitecapp.network.MulticastSender;
import com.telrodor.simplitecapp.util.DeviceInfo;
import telrodor.com.core.events.TaskEventListener;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  Wraps the multicast discovery done by MulticastListener and MulticastSender.
 */
public class DiscoveryManager {
    private StorageFile storageFile = null;
    /**
     * Maps sender name to address. It is null until the first start and cleared on every later
     * start.
     */
    HashMap<String, String> discoveredDevices = null;
    private String deviceId = "";
    private String deviceKey = "";

    private DiscoveryTask listenerV4Task = null;
    private DiscoveryTask listenerV6Task = null;

    private MulticastListener multicastListenerV4 = null;
    private MulticastListener multicastListenerV6 = null;
    private MulticastSender multicastSender = null;
    private DiscoveryListener discoveryListener = new DiscoveryListener();
    private final AtomicInteger pendingSends = new AtomicInteger();

    public DiscoveryManager(StorageFile storageFile) {
        this.storageFile = storageFile;
    }

    /** Stops the listeners and the tasks. */
    public void stop() {
        if (listenerV4Task != null) {
            listenerV4Task.cancel();
            listenerV4Task = null;
        }

        if (listenerV6Task != null) {
            listenerV6Task.cancel();
            listenerV6Task = null;
        }

        if (multicastListenerV4 != null) {
            multicastListenerV4.close();
            multicastListenerV4 = null;
        }

        if (multicastListenerV6 != null) {
            multicastListenerV6.close();
            multicastListenerV6 = null;
        }

        if (multicastSender != null) {
            multicastSender = null;
        }
    }

    /** Discovers repositories on the network. */
    public void start() {
        if (discoveredDevices == null) {
            discoveredDevices = new HashMap<>();
        } else {
            discoveredDevices.clear();
        }
        // stop() nulls the listeners and tasks, so the checks below always build fresh ones.
        stop();

        if (multicastListenerV4 == null) {
            multicastListenerV4 = new MulticastListener(TelrodorApp.getContext(), discoveryListener);
        }

        if (multicastListenerV6 == null) {
            multicastListenerV6 = new MulticastListener(TelrodorApp.getContext(), discoveryListener);
        }

        // Listener tasks get no event listener; replies arrive through discoveryListener, which is
        // passed to each MulticastListener.
        if (listenerV4Task == null) {
            listenerV4Task = new DiscoveryTask(DiscoveryTaskType.LISTENER, null);
            listenerV4Task.start(null);
        }

        if (listenerV6Task == null) {
            listenerV6Task = new DiscoveryTask(DiscoveryTaskType.LISTENERV6, null);
            listenerV6Task.start(null);
        }

        if (multicastSender == null) {
            multicastSender = new MulticastSender();
        }

        // The device id and key are read again on every start.
        DeviceInfo deviceInfo = new DeviceInfo(TelrodorApp.getContext());
        deviceId = deviceInfo.getDeviceId();
        deviceKey = deviceInfo.deviceKey;

        // Construct a multicast message for the client.
        MulticastMessage message = new MulticastMessage();
        message.setType(MessageType.REQUESTIDENTIFICATION);
        message.setAddress(TelrodorApp.getContext().getString(R.string.multicast_address_ipv4));
        // Sent to port 10201, the same port both listeners use.
        message.setPort(10201);
        message.setDeviceId(deviceId);
        message.setDeviceKey(deviceKey);
        // Each send runs its own task; the last task to end calls stop() and onDiscoveryFinished.
        send(message);

        // Construct a multicast message for the client.
        MulticastMessage message6 = new MulticastMessage();
        message6.setType(MessageType.REQUESTIDENTIFICATION);
        message6.setAddress(TelrodorApp.getContext().getString(R.string.multicast_address_ipv6));
        message6.setPort(10201);
        message6.setDeviceId(deviceId);
        message6.setDeviceKey(deviceKey);
        send(message6);
    }

    /** Returns the discovered devices. */
    public HashMap<String, String> getDiscovered() {
        return discoveredDevices;
    }

    /** Sends message to network. */
    public void send(MulticastMessage message) {
        DiscoveryTask task = new DiscoveryTask(DiscoveryTaskType.SENDMESSAGE, message);
        pendingSends.incrementAndGet();
        task.start(null);
    }

    // STATUS LISTENER INNER CLASS

    /** Inner class that collects the identification replies. */
    private class DiscoveryListener extends TaskEventListener {

        @Override
        public void onEvent(String callbackReason, Object e) {
            if (callbackReason.equals("MessageReceived")) {
                // Only an exact MulticastMessage class match is accepted; subclasses are ignored.
                if (e != null && e.getClass().equals(MulticastMessage.class)) {
                    MulticastMessage m = (MulticastMessage) e;
                    if (m != null && (m.getType() == MessageType.DELIVERIDENTIFICATION)) {
                        // Device already exists?
                        if (!discoveredDevices.containsKey(m.getSenderName())) {
                            discoveredDevices.put(m.getSenderName(), m.getAddress());
                        }
                    }
                }
            }
        }
    }

    // DISCOVERY INNER CLASS

    /** Inner class that handles the discovery task. */
    private class DiscoveryTask extends telrodor.com.core.BackgroundTask {
        private MulticastMessage message;

        public DiscoveryTask(DiscoveryTaskType taskType, MulticastMessage m) {
            super(taskType.ordinal());
            message = m;
        }

        /** Runs the work for the task type. */
        @Override
        public void doWork() {
            if (!isCancelled()) {
                // getType returns the ordinal passed to the constructor.
                DiscoveryTaskType taskType = (DiscoveryTaskType) DiscoveryTaskType.values()[getType()];

                switch (taskType) {
                    case LISTENER:
                        if (multicastListenerV4 != null) {
                            multicastListenerV4.listen(TelrodorApp.getContext().getString(R.string.multicast_address_ipv4), 10201, "mobileSyncV4Lock");
                        }
                        break;
                    case LISTENERV6:
                        if (multicastListenerV6 != null) {
                            multicastListenerV6.listen(TelrodorApp.getContext().getString(R.string.multicast_address_ipv6), 10201, "mobileSyncV6Lock");
                        }
                        break;
                    case SENDMESSAGE:
                        // Send the multicast message five times per round, up to three rounds.
                        if (message != null && multicastSender != null) {
                            // One round is five sends 800 ms apart plus a 600 ms wait, 4.6 s in
                            // total. Sending stops after a 1 s pause once any device is found;
                            // after three empty rounds it stops after 1 s, about 14.8 s overall.
                            int retry = 0;
                            while (true) {
                                try {
                                    if (retry >= 3) {
                                        Thread.sleep(1000);
                                        break;
                                    }

                                    for (int i = 0; i < 5; i++) {
                                        Thread.sleep(800);
                                        multicastSender.send(message);
                                    }

                                    // Wait a little longer.
                                    Thread.sleep(600);

                                    // See if responses came in.
                                    if (discoveredDevices != null && discoveredDevices.size() > 0) {
                                        Thread.sleep(1000);

                                        break;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    break;
                                }
                                retry++;
                            }
                        }

                        // Done; the last send task stops discovery and notifies.
                        if (pendingSends.decrementAndGet() > 0) {
                            break;
                        }
                        stop();

                        // The stop() above has already closed both listeners when this callback
                        // runs.
                        if (storageFile != null) {
                            storageFile.onDiscoveryFinished();
                        }
                        break;
                }
            }
        }
    }

    // ENUMS
    private enum DiscoveryTaskType {
        LISTENER,
        LISTENERV6,
        SENDMESSAGE
    }
}
