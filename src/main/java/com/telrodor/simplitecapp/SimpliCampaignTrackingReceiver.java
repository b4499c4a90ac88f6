package com.telrodor.simplitecapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.telrodor.simplitecapp.GUI.TelrodorApp;
import com.telrodor.simplitecapp.core.ListStorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import telrodor.com.common.SettingsEntry;
import telrodor.com.common.callback.EventCallback;

/**
 * Receiver for the install referrer broadcast transmitted via the Google Play store.
 * The campaign name from the referrer is stored in the settings of the application.
 */
public class SimpliCampaignTrackingReceiver extends BroadcastReceiver {

    /**
     * The utm keys, which are looked up in the referrer.
     */
    private final String[] utmKeys = new String[]{"utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content"};

    /**
     * The table store, to save data into the current settings for the application.
     */
    private ListStorage tableStore = null;

    /**
     * The referrer string delivered with the install broadcast.
     */
    private String referrer = "";

    /**
     * The utm_values from the saved keys.
     */
    private String utmCampaign = "";
    /**
     * The values are appended with +=, so each receiver instance accumulates from empty strings.
     */
    private String utmSource = "";
    private String utmMedium = "";
    private String utmTerm = "";
    private String utmContent = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Forward the broadcast to the Google Analytics campaign receiver.
        new CampaignTrackingReceiver().onReceive(context, intent);

        //Track details such as the campaign and so on (content, source) from the referrer.
        trackCampaign(intent);
    }


    /**
     * Parses a url query string and returns a map of key/value pairs.
     *
     * @param queryString The url query string.
     * @return A map of key/value pairs representing the parsed query string.
     */
    public static Map<String, String> parseReferrer(String queryString) {
        // Create a map to store key value pairs retrieved from referral
        Map<String, String> parameters = new LinkedHashMap<String, String>();

        // Example: "utm_source=google&utm_campaign=spring" gives {utm_source=google,
        // utm_campaign=spring}. A trailing "&" adds nothing, because split drops trailing empty
        // strings.
        String[] pairs = queryString.split("&");

        for (String pair: pairs) {

            // "a=b=c" stores only "b". Values are kept as written, without URL decoding.
            String[] key_value = pair.split("=", -1);

            // A pair without a value, like "a=" or "a", has no second element and is stored with
            // an empty value. For a duplicate key, the last value wins.
            parameters.put(key_value[0], key_value.length > 1 ? key_value[1] : "");
        }

        return parameters;
    }

    /**
     * The function to decode the referrer string from the intent, which the receiver has got.
     *
     * @param intent The intent from the installation process of the Android device.
     */
    private void trackCampaign(Intent intent) {

        // getStringExtra returns null when the extra is missing; the check below handles that.
        try {
            //Lets try to get the referrer value from the given install intent.
            referrer = intent.getStringExtra("referrer");
        } catch (Exception e) {

        }

        //The referrer is not empty, lets grab the content of it.
        if (referrer != null && !referrer.equals("")) {

            Map<String, String> headerMap = null;

            try {
                // If parsing throws, the exception leaves headerMap null, and nothing at all
                // is stored.
                headerMap = parseReferrer(referrer);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (headerMap != null) {

                // Go through all the possible keys of the referrer.
                for (String key : utmKeys) {

                    String value = headerMap.get(key);

                    if (value != null) {
                        // No utm key contains another, so each value reaches exactly one field.
                        if (key.contains("utm_campaign")) {
                            utmCampaign += value;
                        }
                        if (key.contains("utm_source")) {
                            utmSource += value;
                        }
                        if (key.contains("utm_medium")) {
                            utmMedium += value;
                        }
                        if (key.contains("utm_term")) {
                            utmTerm += value;
                        }
                        if (key.contains("utm_content")) {
                            utmContent += value;
                        }
                    }
                }

                //Save the name of the campaign in the settings.
                if (utmCampaign != null && !utmCampaign.isEmpty()) {
                    if (tableStore == null) {
                        // The application context is used, so the store outlives the broadcast's
                        // context.
                        tableStore = new ListStorage(TelrodorApp.getAppContext());
                        tableStore.open(ListStorage.ListType.MAINTABLE, 5);
                    }

                    tableStore.load(new EventCallback() {
                                     @Override
                                     public void onEvent(String collectionname, Object value) {
                                         ArrayList<SettingsEntry> entries = (ArrayList<SettingsEntry>) value;

                                         if (entries != null && !entries.isEmpty()) {

                                             //Load the pointer to the first entry
                                             SettingsEntry mainEntry = entries.get(0);

                                             if (mainEntry != null) {

                                                 //Finally set the campaign name for the current entry.
                                                 mainEntry.setCampaign(utmCampaign);

                                                 //And save the value in the store.
                                                 tableStore.save(mainEntry, ListStorage.ListType.MAINTABLE, 5);
                                             }
                                         }
                                     }

                                 }

                            , ListStorage.ListType.MAINTABLE, 5);

                }
            }
        }
    }
}
