/*
 * Shows the app's messages as long toasts on a background whose colour is chosen by a ToastBnType.
 * Every call ends in Show: the fixed-message helpers and ShowServerMessage only choose the text
 * and type. Show then posts the toast-building work to the activity's UI thread, which is why
 * callers on worker threads can use it. No state is kept between calls.
 */
package ir.dorrilor.bonyan.Custom;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.Messages.Messages;

/**
 * The app's toasts: the text on a background whose colour tells the type. Callers on worker
 * threads are served too, since the toast is always made on the activity's UI thread.
 */
public class ToastBn {

    public static void Show(final Activity activity, final String message, final ToastBnType type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView = new TextView(activity);
                textView.setText(message);
                textView.setTextColor(Color.WHITE);
                textView.setPadding(24, 16, 24, 16);
                textView.setBackgroundColor(GetColor(type));
                // makeText supplies the toast and its long duration, and setView then replaces the
                // default view with the styled TextView, so the colour and padding appear.
                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                toast.setView(textView);
                toast.show();
            }
        });
    }

    private static int GetColor(ToastBnType type) {
        // Info is the only constant with no case here, so it falls through to the colour returned
        // after the switch. A null type throws NullPointerException at the switch, inside the
        // UI-thread runnable.
        switch (type) {
            case Error:   return Color.rgb(198, 40, 40);
            case Success: return Color.rgb(46, 125, 50);
            case Warning: return Color.rgb(239, 108, 0);
        }
        return Color.rgb(21, 101, 192);
    }

    public static void ShowInternetConnectionError(Activity activity) {
        Show(activity, Messages.InternetConnectionError, ToastBnType.Error);
    }

    public static void ShowServerError(Activity activity) {
        Show(activity, Messages.ServerError, ToastBnType.Error);
    }

    public static void ShowMainServerError(Activity activity) {
        Show(activity, Messages.MainServerError, ToastBnType.Error);
    }

    public static void ShowServerMessage(Activity activity, ServerMessage serverMessage) {
        // The flags are tested in this order, so IsException wins over IsInfo and IsSuccessful
        // when several are set. With none set, nothing is shown. Warning is never chosen here.
        if (serverMessage.IsException)
            Show(activity, serverMessage.Message, ToastBnType.Error);
        else if (serverMessage.IsInfo)
            Show(activity, serverMessage.Message, ToastBnType.Info);
        else if (serverMessage.IsSuccessful)
            Show(activity, serverMessage.Message, ToastBnType.Success);
    }
}
