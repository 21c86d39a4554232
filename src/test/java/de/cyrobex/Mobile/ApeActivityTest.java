/*
 * Tests ApeActivity started from its launcher intent. It covers application setup, forwarding of
 * push intents to the messaging service, relaying of results and intents to registered handlers,
 * and the permission helper's name prefixing. Its static helpers start, cleared and idle are
 * shared with the other native-side tests in this package.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import com.google.firebase.messaging.MessageForwardingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApeActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity.
     */
    private final ActivityController<ApeActivity> controller = start();
    private final ApeActivity activity = controller.get();

    /** Starts ApeActivity as the host does, through its launcher intent. */
    static ActivityController<ApeActivity> start() {
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(ApeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    /**
     * Clears a static call record shared across tests and returns the same list, so a test can
     * keep it as a field.
     */
    static List<String> cleared(List<String> calls) {
        calls.clear();
        return calls;
    }

    /**
     * Runs every task queued on the main looper, so callbacks the code posts have run before an
     * assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A handler of the native side's that records what the activity relays. */
    static class Recorder extends ApeIntentHandler {
        final List<String> calls = new ArrayList<>();

        /**
         * Constructing one is all the registration these tests do; the relays reach it afterwards.
         */
        Recorder(Activity activity) {
            super(activity);
        }

        @Override
        public void onActivityResult(int requestCode, int result, Intent data) {
            // Assumes non-null data; each test passes an Intent.
            calls.add("result " + requestCode + " " + result + " " + data.getAction());
        }

        @Override
        public void onNewIntent(Intent intent) {
            calls.add("intent " + intent.getAction());
        }

        @Override
        public void onPermissionsResult(int code, String[] perm, int[] result) {
            // Records only the first permission and the first result.
            calls.add("permissions " + code + " " + perm[0] + " " + result[0]);
        }
    }

    @Test
    public void startInstallsMultiDexTwiceAndSetsTheTranslucentStatus() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApeApplication);
        assertEquals("de.tellavia.spa", activity.getPackageName());
        // The MultiDex install message is logged exactly twice during startup.
        assertEquals(2, ShadowLog.getLogsForTag("MultiDex").stream().filter(item -> item.msg.equals("Installing application")).count());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    @Test
    public void pushIntentIsForwardedAndEveryNewIntentIsRelayed() {
        Recorder handler = new Recorder(activity);
        // The google.message_id extra marks this as a push, so it is forwarded with its extras and
        // data.
        Intent push = new Intent("push", Uri.parse("spa://message")).putExtra("google.message_id", "m1").putExtra("title", "t");
        controller.newIntent(push);
        Intent forwarded = shadowOf(activity).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        // Forwarded under the RECEIVE action to MessageForwardingService rather than under the
        // original push action.
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("m1", forwarded.getStringExtra("google.message_id"));
        assertEquals("t", forwarded.getStringExtra("title"));
        assertEquals(push.getData(), forwarded.getData());

        // message_id without the google prefix is not a push: no service starts, yet the intent
        // still becomes the activity's and reaches the handlers.
        Intent plain = new Intent("plain").putExtra("message_id", "m2");
        controller.newIntent(plain);
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(plain, activity.getIntent());
        assertEquals(List.of("intent push", "intent plain"), handler.calls);

        // A null intent is tolerated and starts nothing.
        activity.handleIntent(null);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void handlersGetResultsUntilUnregisteredAndAThrowingOneIsLogged() {
        Recorder handler = new Recorder(activity);
        // RESULT_OK is -1, hence the expected "result 3 -1 done".
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent("done"));
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA"}, new int[] {0});
        assertEquals(List.of("result 3 -1 done", "permissions 7 android.permission.CAMERA 0"), handler.calls);

        activity.unregister(handler);
        // Registers itself by construction and throws on the next result.
        new Recorder(activity) {
            @Override
            public void onActivityResult(int requestCode, int result, Intent data) {
                throw new IllegalStateException("handler failed");
            }
        };
        activity.onActivityResult(4, Activity.RESULT_CANCELED, new Intent("again"));
        // The unregistered recorder keeps its two entries, and the throw is logged under the
        // Crashlytics tag instead of crashing the activity.
        assertEquals(2, handler.calls.size());
        assertEquals("handler failed", ShadowLog.getLogsForTag("Crashlytics").get(0).throwable.getMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permissionIsNamedWithoutItsPrefix() {
        AndroidPermission permission = new AndroidPermission(activity, 5);
        // Names are given without the android.permission. prefix, which is added before the check.
        assertFalse(permission.granted("CAMERA"));
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        assertTrue(permission.granted("CAMERA"));

        // LOCATION is requested as android.permission.LOCATION with request code 7 unchanged.
        permission.requestPermission("LOCATION", 7);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.permission.LOCATION", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        assertFalse(permission.shouldShowRationale("CAMERA"));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        assertTrue(permission.shouldShowRationale("CAMERA"));
    }
}
