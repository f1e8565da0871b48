/*
 * Robolectric tests that drive DispatchTask through several of its constructor shapes and check
 * the side effects each run leaves behind. A shared activity whose content is a FrameLayout gives
 * views a window. The events list collects whatever callbacks, listeners and replies report, and
 * each test asserts on it afterwards. Work posted to the main looper only becomes visible after
 * shadowOf(getMainLooper()).idle(), so several tests idle before asserting. The emoji tests
 * register a content provider in the shadow package manager and read a font file from the host
 * through it.
 */
package app.task;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import app.emoji.EmojiConfigHolder;
import app.emoji.EmojiLoadCallback;
import app.fragment.FragmentContainer;
import app.fragment.TransitionEpicenterSetter;
import app.key.KeyEventData;
import app.key.KeyEventHandler;
import app.plugin.PluginHandler;
import app.result.ResultCallback;
import app.web.SecondaryWebViewClient;
import app.web.SecureWebViewClient;
import app.web.WebActionCallback;
import app.web.WebClientApi;
import app.web.WebRequestFilter;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * Absolute path on the host machine, read both by FontProvider and by the expected value in
     * the provider test, so that test needs the file to exist where it runs.
     */
    static final File FONT = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    Activity activity;
    FrameLayout container;
    /**
     * Shared sink for callbacks, listeners and replies; JUnit 4 builds a fresh test instance per
     * test method, so each test starts with an empty list.
     */
    final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Builds the activity up to resumed and makes container its content view, so views added
        // to container are attached to a window; idling runs work posted during setup before any
        // test starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        shadowOf(getMainLooper()).idle();
    }

    /** The device's emoji font provider: serves a font that this machine has. */
    public static class FontProvider extends ContentProvider {
        /**
         * Ignores the uri and mode and always opens the host font read-only, so any file request
         * to this provider yields the same bytes.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(FONT, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * The remaining operations give empty results: a null cursor, a null type, no inserted uri
         * and no rows changed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs an emoji font load on a single-thread executor with events as sink: success adds the
     * font buffer, failure adds the throwable's message. awaitTermination returns true only after
     * the executor has been shut down and its queue drained, so this assertion holds only if the
     * load itself shuts the executor down within 10 seconds.
     */
    ThreadPoolExecutor loadEmojiFont() throws InterruptedException {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new DispatchTask(new EmojiConfigHolder(activity, null), new EmojiLoadCallback() {
            public void onLoaded(ByteBuffer font) { events.add(font); }
            public void onFailed(Throwable t) { events.add(t.getMessage()); }
        }, executor, 0).run();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        return executor;
    }

    @Test
    public void emojiFontLoadsFromTheDeviceProvider() throws Exception {
        // Registers FontProvider under authority fonts.test with an intent filter for the emoji
        // font action, so a lookup of providers by that action finds it; setupContentProvider then
        // creates the provider instance behind that authority.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName component = new ComponentName(activity, FontProvider.class);
        ProviderInfo provider = packages.addProviderIfNotPresent(component);
        provider.authority = "fonts.test";
        packages.addOrUpdateProvider(provider);
        packages.addIntentFilterForProvider(component, new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        Robolectric.setupContentProvider(FontProvider.class, "fonts.test");
        loadEmojiFont();
        // ByteBuffer.equals compares remaining content, so this passes only when exactly one
        // buffer arrived holding the whole file and no failure message was added.
        assertEquals(List.of(ByteBuffer.wrap(Files.readAllBytes(FONT.toPath()))), events);
    }

    @Test
    public void emojiFontWithoutProviderFails() throws Exception {
        // With no provider registered for the action the load reports through onFailed, so events
        // holds just that message.
        loadEmojiFont();
        assertEquals(List.of("EmojiCompat font provider not available on this device."), events);
    }

    @Test
    public void fragmentViewTransitionEnds() {
        View view = new View(activity);
        container.addView(view);
        // startViewTransition keeps the view attached after removeView, as the first check shows;
        // the run is expected to throw NullPointerException and still leave the view detached, so
        // the transition has ended by the time the exception leaves run.
        container.startViewTransition(view);
        container.removeView(view);
        assertTrue(view.isAttachedToWindow());
        assertThrows(NullPointerException.class, new DispatchTask(container, view, new FragmentContainer() {}, 1)::run);
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void transitionEpicenterIsTheViewsBoundsOnScreen() {
        View view = new View(activity);
        // Worked numbers: a 30 by 20 view at the container's origin, shifted 5 pixels right by
        // translation, spans x from origin+5 to origin+35 and y from origin to origin+20, so the
        // expected rect counts the translation and uses screen coordinates.
        container.addView(view, new FrameLayout.LayoutParams(30, 20));
        view.setTranslationX(5);
        shadowOf(getMainLooper()).idle();
        Rect rect = new Rect();
        new DispatchTask(new TransitionEpicenterSetter(), view, rect, 3).run();
        int[] origin = new int[2];
        container.getLocationOnScreen(origin);
        assertEquals(new Rect(origin[0] + 5, origin[1], origin[0] + 35, origin[1] + 20), rect);
    }

    @Test
    public void pluginSessionCloses() {
        // sent collects the messages the handler sends out, and events receives both the handler's
        // third-argument reports and the reply. A null argument makes the run reply false without
        // sending anything, since sent holds only two messages later.
        List<Object> sent = new ArrayList<>();
        PluginHandler handler = new PluginHandler(activity, sent::add, events::add);
        ResultCallback reply = events::add;
        new DispatchTask(null, handler, reply, 4).run();
        assertEquals(List.of(false), events);

        events.clear();
        // Puts an entry into the current config and keeps a reference to it, so the checks below
        // can show that the run emptied that config's entries, moved its session to state 1 and
        // installed a new config in the handler.
        handler.getConfig().getEntries().put("key", "value");
        app.config.ConnectionConfig old = handler.getConfig();
        new DispatchTask(Map.of("id1", 7, "id2", 8), handler, reply, 4).run();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(true), events);
        // Each map value becomes one message carrying that id and type 3, expected in the order 7
        // then 8.
        assertEquals(List.of(Map.of("id", 7, "type", 3), Map.of("id", 8, "type", 3)), sent);
        assertEquals(1, old.getSession().getState());
        assertTrue(old.getEntries().isEmpty());
        assertNotSame(old, handler.getConfig());

        events.clear();
        // Once the current config is released, even an empty map makes the run reply false.
        handler.getConfig().release();
        new DispatchTask(Map.of(), handler, reply, 4).run();
        assertEquals(List.of(false), events);

        events.clear();
        // An id given as a String rather than an Integer: with a fresh handler, events receives
        // true, then an error text naming java.lang.Integer, then false, as three separate
        // entries.
        Map<String, Object> badId = new HashMap<>();
        badId.put("id1", "seven");
        new DispatchTask(badId, new PluginHandler(activity, sent::add, events::add), reply, 4).run();
        assertEquals(3, events.size());
        assertEquals(true, events.get(0));
        assertTrue(events.get(1).toString().contains("java.lang.Integer"));
        assertEquals(false, events.get(2));
    }

    @Test
    public void keyReleaseReachesTheTarget() {
        View view = new View(activity);
        view.setOnKeyListener((v, code, event) -> events.add(event));
        // The incoming event is a down for key A with down time 100 and event time 250. The
        // listener is expected to receive an up for the Enter code taken from KeyEventData,
        // keeping event time 250.
        new DispatchTask(new KeyEventHandler(view), new KeyEventData(KeyEvent.KEYCODE_ENTER, "Enter"),
                new KeyEvent(100, 250, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0), 5).run();
        KeyEvent sent = (KeyEvent) events.get(0);
        assertEquals(KeyEvent.ACTION_UP, sent.getAction());
        assertEquals(KeyEvent.KEYCODE_ENTER, sent.getKeyCode());
        assertEquals(250, sent.getEventTime());
    }

    @Test
    public void webClientEventsReachTheHostOnTheMainThread() {
        // The fake API records each call as the client, view and request plus the class of the
        // callback it was handed, so the final assertion can tell which callback type each client
        // builds.
        WebClientApi api = new WebClientApi() {
            public void onRequest(WebViewClient client, WebView view, WebResourceRequest request, Function1<? super Result<Unit>, Unit> callback) {
                events.add(List.of(client, view, request, callback.getClass()));
            }
            public void onClientCertRequest(WebViewClient client, WebView view, ClientCertRequest request, Function1<? super Result<Unit>, Unit> observer) {
                events.add(List.of(client, view, request, observer.getClass()));
            }
        };
        WebView view = new WebView(activity);
        WebResourceRequest request = mock(WebResourceRequest.class);
        ClientCertRequest certRequest = mock(ClientCertRequest.class);
        SecureWebViewClient secure = new SecureWebViewClient(api, 6);
        SecondaryWebViewClient secondary = new SecondaryWebViewClient(api);
        // SecondaryWebViewClient is assignable to SecureWebViewClient, so both clients go through
        // the same calls, and neither is expected to override the URL load.
        for (SecureWebViewClient client : List.of(secure, secondary)) {
            assertFalse(client.shouldOverrideUrlLoading(view, request));
            client.onReceivedClientCertRequest(view, certRequest);
        }
        // Nothing reaches the API until the main looper runs. After idling, the calls arrive in
        // posting order, with the secure client handing a WebActionCallback and the secondary one
        // a WebRequestFilter.
        assertEquals(List.of(), events);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(List.of(secure, view, request, WebActionCallback.class),
                List.of(secure, view, certRequest, WebActionCallback.class),
                List.of(secondary, view, request, WebRequestFilter.class),
                List.of(secondary, view, certRequest, WebRequestFilter.class)), events);
    }
}
