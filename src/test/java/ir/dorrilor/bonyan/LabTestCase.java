package ir.dorrilor.bonyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ir.dorrilor.bonyan.Dialog.NationalIdDialog;
import ir.dorrilor.bonyan.Dialog.SearchDialog;
import ir.dorrilor.bonyan.Web.ConstantString;
import labstub.LabServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets its own lab stand-in on a free loopback port, the app's settings pointed at it,
 * the app's static state as at a fresh start, the storage and camera permissions granted, and
 * Robolectric's clock at the real time (the stand-in dates turns by it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LabTestCase {
    protected LabServer server;
    protected Application app;

    @Before
    public void startLab() throws Exception {
        server = LabServer.start(0);
        System.setProperty("bonyan.labHost", server.address());
        System.setProperty("bonyan.lookupHost", server.address());
        // The lab host is read once per class load; later tests point it at their own server.
        ConstantString.ipOrRealDomain = server.address();
        ConstantString.isLabIpOk = false;
        ConstantString.IsAppTitleOk = false;
        ConstantString.AppTitle = "آزمایشگاه";
        ConstantString.Insurances = new ArrayList<>();
        ConstantString.NewsCategories = new ArrayList<>();
        setStatic(MainActivity.class, "_isFirstRun", true);
        setStatic(MainActivity.class, "_internetConnectionErrorShown", false);
        NewsActivity.refreshEverythingNewRun();
        NewsActivity.dontLoadNewContents = false;
        setStatic(NewsActivity.class, "scrollLocation", 0);
        SearchDialog.searchedText = "";
        NationalIdDialog._nationalId = null;
        setStatic(AdmitActivity.class, "_prescriptionPhotoIsSet", false);
        // The file provider keeps its roots per process; each test has its own storage.
        setStatic(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stopLab() {
        server.stop();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Waits for the worker thread the object keeps in that field. */
    static void join(Object owner, String field) throws Exception {
        Field thread = owner.getClass().getDeclaredField(field);
        thread.setAccessible(true);
        ((Thread) thread.get(owner)).join(20000);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while worker threads do their part. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String lastToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    private NetworkInfo network;

    void offline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    void online() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** The home screen after its first load, as the splash opens it. */
    MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.downloadThread.join(20000);
        idleFor(2500);
        return main;
    }

    /** Clicks the view and builds the screen of that class that it started. */
    <T extends Activity> T click(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        idle();
        return open(from, screen);
    }

    /** Builds the latest screen of that class started; the other starts are dropped. */
    <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from, screen);
        assertNotNull(screen.getSimpleName() + " was not started", intent);
        while (shadowOf(from).getNextStartedActivity() != null) ;
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The latest intent started for that screen (any, for null), dropping any started after it. */
    static Intent nextStarted(Activity from, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null)
            if (screen == null || (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())))
                return intent;
        return null;
    }

    /** The row shown at that position, or one bound by the list's adapter when it is off screen. */
    @SuppressWarnings("unchecked")
    static View bound(RecyclerView list, int position) {
        idleFor(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder != null) return holder.itemView;
        RecyclerView.Adapter adapter = list.getAdapter();
        holder = adapter.onCreateViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A row bound to an item with its image, then recycled for one without, shows no image. */
    @SuppressWarnings("unchecked")
    static void aRecycledRowShowsNoOtherImage(RecyclerView list, int imageId, int withImage, int without) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.onBindViewHolder(holder, withImage);
        ImageView image = (ImageView) holder.itemView.findViewById(imageId);
        assertNotNull(image.getDrawable());
        adapter.onBindViewHolder(holder, without);
        assertNull(image.getDrawable());
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The newest news item, opened from its row in the news list. */
    NewsCompleteActivity newsItem() throws Exception {
        NewsActivity news = click(home(), R.id.newsButton, NewsActivity.class);
        join(news, "downloadThread");
        idleFor(600);
        bound((RecyclerView) news.findViewById(R.id.newsItemsRecycleView), 0).performClick();
        return open(news, NewsCompleteActivity.class);
    }

    void denyStorage() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The screen, opened without the storage permissions, asks for them and waits; a refusal ends the app. */
    static void asksForStorageAndEndsOnRefusal(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertNotNull("the permissions are asked for", request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse("the app waits for the answer", ShadowProcess.wasKilled(android.os.Process.myPid()));
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    static boolean visible(Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }
}
