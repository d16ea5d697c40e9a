/*
 * Shows a splash screen and, 5000 ms after creation, starts MainActivity and finishes itself.
 * Meanwhile each onStart runs a background task that asks the web service for the app version,
 * passing the value from Authentication.GetAndroidId. The reply goes into a static field and is
 * then shown in a toast on the UI thread and parsed as an integer; above 14 opens VersionActivity.
 * The Runnable r1 repeats the same fetch-and-check steps. The timer does not wait for the check,
 * so MainActivity is started even after VersionActivity was opened.
 */
package ir.dorrilor.bonyan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

public class SplashActivity extends Activity
{
    /**
     * Static, so every SplashActivity instance shares the last reply or exception text; the
     * UI-thread runnable reads it after the background write.
     */
    private static String _result = "";
    /**
     * Set true when the version request throws; nothing resets it in this class.
     */
    private static boolean _anErrorOccurred;

    /**
     * Delay in milliseconds given to postDelayed in onCreate.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;

    /**
     * Same fetch-and-check steps as DownloadFilesTask.doInBackground, wrapped as a Runnable for
     * thread t1; after a successful fetch it replaces t1 with a fresh Thread over itself, since a
     * Thread object can be started only once.
     */
    Runnable r1 = new Runnable()
    {
        @Override
        public void run()
        {
            try {
                SplashActivity._result = new WebSerciveRequests().GetAndroidAppVersion(Authentication.GetAndroidId(SplashActivity.this));
                t1 = new Thread(r1);
                runOnUiThread(new Runnable() { @Override public void run() {
                try {
                    Toast.makeText(SplashActivity.this, _result, Toast.LENGTH_LONG).show();
                    // Example: a reply of "15" opens VersionActivity, while "14" or "3" only
                    // leaves the toast. "abc" or "" makes parseInt throw NumberFormatException,
                    // which the catch below turns into an error toast.
                    if(Integer.parseInt(_result) > 14) {
                        Intent intent = new Intent(SplashActivity.this, VersionActivity.class);
                        SplashActivity.this.startActivity(intent);
                    }
                }
                catch (Exception e) {
                    Toast.makeText(SplashActivity.this, "خطا در اطلاعات دریافتی از سرور", Toast.LENGTH_LONG).show();
                }
                }});
            }
            catch (Exception e)
            {
                // The exception text replaces the reply, and the error toast is posted through
                // runOnUiThread because this code runs off the UI thread.
                SplashActivity._result = e.toString();
                _anErrorOccurred = true;
                runOnUiThread(new Runnable() { @Override public void run() {
                Toast.makeText(SplashActivity.this, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show();
                }});
            }
        }
    };

    Thread t1 = new Thread(r1);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);

        // The Handler binds to the main looper here, so the runnable runs on the UI thread after
        // SPLASH_DISPLAY_LENGTH whether or not the version check has finished.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                /* Create an Intent that will start the main activity. */
                Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                SplashActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen before the timer fires sends
        // another version request.
        new SplashActivity.DownloadFilesTask().execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only doInBackground is overridden; the url argument and the returned string are ignored, and
     * results reach the UI only through runOnUiThread.
     */
    private class DownloadFilesTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... url) {
            // Get appversion online
            try {
                // The network call runs here on the AsyncTask worker thread; the value parsed
                // below is whatever string the service returns.
                SplashActivity._result = new WebSerciveRequests().GetAndroidAppVersion(Authentication.GetAndroidId(SplashActivity.this));
                t1 = new Thread(r1);
                runOnUiThread(new Runnable() { @Override public void run() {
                try {
                    Toast.makeText(SplashActivity.this, _result, Toast.LENGTH_LONG).show();
                    if(Integer.parseInt(_result) > 14) {
                        Intent intent = new Intent(SplashActivity.this, VersionActivity.class);
                        SplashActivity.this.startActivity(intent);
                    }
                }
                catch (Exception e) {
                    Toast.makeText(SplashActivity.this, "خطا در اطلاعات دریافتی از سرور", Toast.LENGTH_LONG).show();
                }
                }});
            }
            catch (Exception e)
            {
                SplashActivity._result = e.toString();
                _anErrorOccurred = true;
                runOnUiThread(new Runnable() { @Override public void run() {
                Toast.makeText(SplashActivity.this, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show();
                }});
            }

            // There is no onPostExecute, so this empty result goes nowhere.
            return "";
        }
    }
}
