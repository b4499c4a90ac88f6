/*
 * Keeps listeners in an EventListenerList, each stored under the Class of its listener interface,
 * and passes events on to them. AddEventListener and RemoveEventListener pick that interface from
 * the SimpliEventType and cast the listener to it. DispatchEvent, for subclasses or same-package
 * callers, walks the stored entries and calls onTest or onUpdateBattery. It does so only when the
 * requested type matches and the event's source is the matching enum constant.
 */
package com.telrodor.simplitecapp.EventHandling;

import java.util.EventListener;
import java.util.EventObject;

public class SimpliEventHoster
{
    // Event list for listeners
    protected EventListenerList eventListenerList = new EventListenerList();

    //*****************************************************
    // Event Handling
    //*****************************************************
    public class SimpliEvent extends EventObject
    {
        private static final long serialVersionUID = 5L;

        /**
         * Inner, non-static class, so creating one needs a SimpliEventHoster instance, e.g.
         * hoster.new SimpliEvent(TestEvent.ONTEST); DispatchEvent acts only on a source that is
         * one of the event enum constants.
         */
        public SimpliEvent(Object source)
        {
            super(source);
        }
    }

    // Interface for android information actions
    public interface AndroidInformationsEventListener extends EventListener
    {
        // define event "UpdateBattery"
        enum AndroidInformationsEvent
        {
            /**
             * DispatchEvent calls onUpdateBattery only when the event's source is this constant.
             */
            UPDATEBATTERY;
        }

        // Event methods
        void onUpdateBattery();
    }

    // Interface for test actions
    public interface TestEventListener extends EventListener
    {
        // define event "OnTest"
        enum TestEvent
        {
            /**
             * DispatchEvent calls onTest only when the event's source is this constant.
             */
            ONTEST;
        }

        // Event methods
        void onTest(String message);
    }

    /**
     * Picks the interface Class used as the key on add and remove, and which listeners
     * DispatchEvent considers.
     */
    public enum SimpliEventType
    {
        ANDROIDINFORMATIONSEVENT,
        TESTEVENT;
    }

    //*****************************************************
    // Event Listener Functions
    //*****************************************************
    public void AddEventListener(EventListener listener, SimpliEventType eventType)
    {
        // A listener that does not implement the interface for eventType throws ClassCastException
        // at the cast; a null eventType throws NullPointerException at the switch.
        switch (eventType)
        {
            case ANDROIDINFORMATIONSEVENT:
                AndroidInformationsEventListener androidInformationsEventListener = (AndroidInformationsEventListener) listener;
                eventListenerList.add(AndroidInformationsEventListener.class, androidInformationsEventListener);
                break;
            case TESTEVENT:
                TestEventListener mapViewControllerEventListener = (TestEventListener) listener;
                eventListenerList.add(TestEventListener.class, mapViewControllerEventListener);
                break;
        }
    }

    /**
     * The key is chosen the same way as in AddEventListener, so pass the eventType the listener
     * was added with or it is looked up under the wrong Class.
     */
    public void RemoveEventListener(EventListener listener, SimpliEventType eventType)
    {
        switch (eventType)
        {
            case ANDROIDINFORMATIONSEVENT:
                AndroidInformationsEventListener androidInformationsEventListener = (AndroidInformationsEventListener) listener;
                eventListenerList.remove(AndroidInformationsEventListener.class, androidInformationsEventListener);
                break;
            case TESTEVENT:
                TestEventListener mapViewControllerEventListener = (TestEventListener) listener;
                eventListenerList.remove(TestEventListener.class, mapViewControllerEventListener);
                break;
        }
    }

    /*******************************************************************************
     * Function:   DispatchEvent
     * Description:    send event to event listeners
     * Parameter:  SimpliEventType type - notification type
     * SimpliEvent simpliEvent - SimpliEvent object
     * Object message  - message object
     * Return:     -
     *******************************************************************************/
    protected void DispatchEvent(SimpliEventType type, SimpliEvent simpliEvent, Object message)
    {
        // The array alternates a Class key and its listener, so the loop steps by 2 and takes the
        // listener from i + 1.
        Object[] listeners = this.eventListenerList.getListenerList();
        Object eventObj = simpliEvent.getSource();
        for (int i = 0; i < listeners.length; i += 2)
        {
            // Key and requested type must both match, so a TESTEVENT dispatch never reaches
            // battery listeners and the reverse.
            if (listeners[i] == TestEventListener.class && type == SimpliEventType.TESTEVENT)
            {
                // The source is compared by identity with the enum constant; any other source
                // reaches no listener.
                if (eventObj == TestEventListener.TestEvent.ONTEST)
                {
                    TestEventListener inputEventListener = (TestEventListener) listeners[i + 1];
                    // message must be non-null here, since toString is called on it; battery
                    // dispatch ignores message.
                    inputEventListener.onTest(message.toString());
                }
            }
            else if (listeners[i] == AndroidInformationsEventListener.class && type == SimpliEventType.ANDROIDINFORMATIONSEVENT)
            {
                // Cast happens before the source check, so every battery listener is cast even
                // when the source does not match.
                AndroidInformationsEventListener inputEventListener = (AndroidInformationsEventListener) listeners[i + 1];
                if (eventObj == AndroidInformationsEventListener.AndroidInformationsEvent.UPDATEBATTERY)
                {
                    inputEventListener.onUpdateBattery();
                }
            }
        }
    }
}
