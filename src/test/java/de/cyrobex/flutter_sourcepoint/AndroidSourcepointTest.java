/*
 * Drives the consent plugin over its Flutter channel with DartSide: setup, collecting consent, the
 * privacy manager, clearing stored consent and debug logging. The tests click buttons in the
 * consent view and check the callbacks Dart receives by name and arguments. The last test builds
 * consent grants by hand to check which vendors count as accepted.
 */
package de.cyrobex.flutter_sourcepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.cmplibrary.R;
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent;
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent;

import de.tellavia.spa_news_app.DartSide;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidSourcepointTest {
    private static final String CHANNEL = "de.cyrobex.flutter_sourcepoint";
    /**
     * The vendor ids an accept-all is expected to report, in this order.
     */
    private static final List<String> VENDORS =
            List.of("5e7ced57b8e05c4854221bba", "5e952f6107d9d20c88e7c975", "5f1aada6b8e05c306c0597d7");

    /**
     * A new Dart side per test, so no setup carries over.
     */
    private final DartSide dart = DartSide.start(null);
    /**
     * A live list: calls the plugin sends to Dart on this channel are appended as they arrive.
     */
    private final List<MethodCall> received = dart.listen(CHANNEL);

    private static Map<String, Object> setup(String propertyName) {
        // accountId must be an Integer; the same map with the String "22" is rejected below.
        return Map.of("accountId", 22, "propertyId", 7, "propertyName", propertyName, "language", "de");
    }

    private List<String> methods() {
        List<String> methods = new ArrayList<>();
        received.forEach(call -> methods.add(call.method));
        return methods;
    }

    /**
     * Returns the latest call of that name, or null when none arrived.
     */
    private MethodCall last(String method) {
        MethodCall found = null;
        for (MethodCall call : received) {
            if (call.method.equals(method)) found = call;
        }
        return found;
    }

    /**
     * Substring match over every message logged under the plugin's tag.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("AndroidSourcepoint").stream().anyMatch(item -> item.msg.contains(text));
    }

    private View shown() {
        // The consent view is the accept button's parent; this returns null when no consent view
        // is in the layout.
        return dart.activity.findViewById(R.id.accept_all_btn) == null ? null : (View) dart.activity.findViewById(R.id.accept_all_btn).getParent();
    }

    @Test
    public void setDebugEnabledTurnsTheUnforcedLogsOnAndOff() {
        // With debug on, ordinary operations such as collect are logged.
        assertNull(dart.call(CHANNEL, "setDebugEnabled", Map.of("enabled", true)));
        dart.call(CHANNEL, "collectConsent", null);
        assertTrue(logged("collect"));

        ShadowLog.clear();
        // Without an enabled key the value is null, which is logged and turns the ordinary logs
        // off.
        assertNull(dart.call(CHANNEL, "setDebugEnabled", Map.of()));
        dart.call(CHANNEL, "collectConsent", null);
        assertTrue(logged("set debug enabled to: null"));
        assertTrue(!logged("collect"));
    }

    @Test
    public void collectConsentAcceptAllReachesDart() {
        assertNull(dart.call(CHANNEL, "setup", setup("spa.example")));
        assertNull(dart.call(CHANNEL, "collectConsent", null));
        assertEquals(List.of("onConsentUIReady"), methods());
        assertTrue(shown().getParent() != null);

        dart.activity.findViewById(R.id.accept_all_btn).performClick();
        DartSide.idle();
        // Clicking accept all sends the action, then the consent, then the UI-finished call, in
        // that order.
        assertEquals(List.of("onConsentUIReady", "onAction", "onConsentReady", "onConsentUIFinished"), methods());
        // Accept all is reported as action type 11 and reject all as 13; customActionId stays
        // null.
        assertEquals(11, (int) last("onAction").argument("actionType"));
        assertNull(last("onAction").argument("customActionId"));
        MethodCall ready = last("onConsentReady");
        assertEquals(VENDORS, ready.argument("acceptedVendors"));
        assertEquals(3, ((List<?>) ready.argument("acceptedCategories")).size());
        // The consent string includes the first accepted vendor id.
        assertTrue(((String) ready.argument("consentString")).contains(VENDORS.get(0)));
        assertNull(shown());
    }

    @Test
    public void rejectAllAcceptsNoVendor() {
        dart.call(CHANNEL, "setup", setup("spa.example"));
        dart.call(CHANNEL, "collectConsent", null);
        dart.activity.findViewById(R.id.reject_all_btn).performClick();
        DartSide.idle();
        assertEquals(13, (int) last("onAction").argument("actionType"));
        assertEquals(List.of(), last("onConsentReady").argument("acceptedVendors"));
        assertEquals(List.of(), last("onConsentReady").argument("acceptedCategories"));
    }

    @Test
    public void setupNeedsEveryKeyAndCollectNeedsSetup() {
        dart.call(CHANNEL, "collectConsent", null);
        assertEquals(List.of(), received);
        assertNull(shown());
        // A missing propertyName and a String accountId both get the same "error error" reply.
        assertEquals("error error", dart.call(CHANNEL, "setup", Map.of("accountId", 22, "propertyId", 7, "language", "de")));
        assertEquals("error error", dart.call(CHANNEL, "setup", Map.of("accountId", "22", "propertyId", 7, "propertyName", "p", "language", "de")));
    }

    @Test
    public void showPrivacyManagerOpensThePurposesTabInTheLanguageOrFailsWithoutAnId() {
        dart.call(CHANNEL, "setup", Map.of("accountId", 22, "propertyId", 7, "propertyName", "spa.example", "language", "en"));
        // Without an id the reply is invalid_id, the problem is logged and no view opens.
        assertEquals("error invalid_id", dart.call(CHANNEL, "showPrivacyManager", Map.of()));
        assertTrue(logged("Invalid ID!"));
        assertNull(shown());

        assertNull(dart.call(CHANNEL, "showPrivacyManager", Map.of("id", "123")));
        TextView title = dart.activity.findViewById(R.id.title_tv);
        // The title names the id and the purposes tab, in the setup language en.
        assertEquals("Privacy manager 123: purposes (GDPR)", title.getText().toString());
        assertEquals("en", title.getTextLocale().getLanguage());
        dart.activity.findViewById(R.id.accept_all_btn).performClick();
        DartSide.idle();
        assertEquals(List.of("onConsentUIReady", "onAction", "onConsentReady", "onConsentUIFinished"), methods());
    }

    @Test
    public void clearConsentRemovesTheStoredConsent() {
        dart.call(CHANNEL, "setup", setup("spa.example"));
        dart.call(CHANNEL, "collectConsent", null);
        dart.activity.findViewById(R.id.accept_all_btn).performClick();
        DartSide.idle();
        Context context = dart.activity;
        // Accepting stores one entry in the sourcepoint preferences, which clearConsent then
        // empties.
        assertEquals(1, context.getSharedPreferences("sourcepoint", Context.MODE_PRIVATE).getAll().size());

        assertNull(dart.call(CHANNEL, "clearConsent", null));
        assertTrue(context.getSharedPreferences("sourcepoint", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void closeOnlyLogsAndRepliesAndOtherMethodsAreNotImplemented() {
        // close replies with success but only logs; an unknown method such as open is not
        // implemented.
        assertNull(dart.call(CHANNEL, "close", null));
        assertTrue(logged("close not impelemented on android!"));
        assertEquals("notImplemented", dart.call(CHANNEL, "open", null));
    }

    @Test
    public void libraryErrorReachesDartWithCodeZero() {
        // An empty property name makes the library fail, and the plugin passes its message to Dart
        // as onError with code 0.
        dart.call(CHANNEL, "setup", setup(""));
        dart.call(CHANNEL, "collectConsent", null);
        assertEquals(List.of("onError"), methods());
        assertEquals(0, (int) received.get(0).argument("code"));
        assertEquals("No property name is configured", received.get(0).argument("message"));
    }

    @Test
    public void onlyVendorsGrantedTrueAreAccepted() {
        AndroidSourcepoint plugin = new AndroidSourcepoint();
        // Added directly to the engine so its consent delegate can be called without going through
        // the UI.
        dart.activity.getFlutterEngine().getPlugins().add(plugin);
        Map<String, GDPRPurposeGrants> grants = new HashMap<>();
        grants.put("yes", new GDPRPurposeGrants(true, Map.of()));
        grants.put("no", new GDPRPurposeGrants(false, Map.of()));
        grants.put("unknown", new GDPRPurposeGrants(null, Map.of()));
        // Grants true, false and null; only the true one is accepted, so null counts as not
        // granted.
        plugin.new AndroidConsentDelegate().onConsentReady(new SPConsents(new SPGDPRConsent(new GDPRConsent("c", grants, List.of()))));
        assertEquals(List.of("yes"), last("onConsentReady").argument("acceptedVendors"));
    }
}
