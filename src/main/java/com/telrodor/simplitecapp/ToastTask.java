/*
 * Takes the first string passed to execute and keeps it on the background thread, then shows it on
 * the UI thread in a long toast built from a custom layout; the context given to the constructor
 * supplies the inflater and the toast.
 */
package com.telrodor.simplitecapp;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * AsyncTask, which shows its first parameter in a custom toast when done.
 */
public class ToastTask extends AsyncTask<String, String, String> {
    String value;
    Context context = null;

    public ToastTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return storeValue(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showToast(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        publishProgressValues(values);
    }

    /**
     * Needs at least one argument, and only the first is kept, so execute("a", "b") shows "a".
     */
    protected String storeValue(String... values) {
        value = values[0];
        return value;
    }

    /**
     * Hands progress values to the base AsyncTask handler; the toast shows only the final result.
     */
    protected void publishProgressValues(String... allAppsPkg) {
        super.onProgressUpdate(allAppsPkg);

    }

    /**
     * Runs from onPostExecute on the UI thread.
     */
    protected void showToast(String result) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom toast layout
        View toastRoot = inflater.inflate(R.layout.toast_widget, null);

        ViewGroup layoutRoot = (ViewGroup) toastRoot.findViewById(R.id.toast_layout_root);
        TextView text = (TextView) layoutRoot.findViewById(R.id.text);
        text.setText(result);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
    }

}
