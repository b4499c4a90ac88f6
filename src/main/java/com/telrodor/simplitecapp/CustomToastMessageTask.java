package com.telrodor.simplitecapp;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * CustomToastMessage Class
 *
 * Pop up message of a customized layout
 */
public class CustomToastMessageTask extends  AsyncTask<String, String, String>
{
    Context _displayContext = null;
    String _toastMessage;

    /**
     * CustomToastMessageTask Constructor
     * @param DisplayContext context on where to show
     */
    public CustomToastMessageTask(Context DisplayContext)
    {
        _displayContext = DisplayContext;
    }

    /**
     * Custom message execute function
     * @param params message to show as first element
     * @return message in string format
     */
    protected String doInBackground(String... params) {
        // Only params[0] is used; executing with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        _toastMessage = params[0];

        return _toastMessage;
    }
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Shows a Toast with the custom toast layout.
     * @param result current message to be place in the window.
     */
    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground, which view inflation and Toast need;
        // _displayContext must still be usable at this point.
        LayoutInflater inflater = (LayoutInflater)_displayContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root layout params from the XML are dropped; the
        // toast shows the whole inflated view, not just toastLayout.
        View layout = inflater.inflate(R.layout.toast_widget, null);
        ViewGroup toastLayout = (ViewGroup)layout.findViewById(R.id.toast_layout_root);
        TextView text = (TextView) toastLayout.findViewById(R.id.text);
        text.setText(result);
        Toast cusToast = new Toast(_displayContext);
        int cusDuration = Toast.LENGTH_LONG;
        cusToast.setDuration(cusDuration);
        cusToast.setView(layout);
        cusToast.show();
    }
}
