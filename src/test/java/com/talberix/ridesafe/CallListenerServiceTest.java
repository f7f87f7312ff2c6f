/*
 * Robolectric tests for the notification listener. A helper builds a notification from a title,
 * text and text lines, hands it to a service instance set up for each test object, and then reads
 * back the call Prefs holds as fresh within one minute. The tests check four things: trimming and
 * joining of the parts, the broadcast sent inside the app, which packages and texts count as
 * calls, and the manifest entry the system binds to.
 */
package com.talberix.ridesafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CallListenerService service = Robolectric.setupService(CallListenerService.class);

    /**
     * Because takeFreshCall consumes the saved call (PrefsTest shows that a second take returns
     * null), each post reads only its own result, or null when nothing was saved.
     */
    private String post(String pkg, CharSequence title, CharSequence text, CharSequence... lines) {
        Notification n = new Notification();
        n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        n.extras.putCharSequenceArray(Notification.EXTRA_TEXT_LINES, lines);
        // The package doubles as the op package, with id 1 and a null tag; only the post time is
        // real.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis()));
        return Prefs.takeFreshCall(app, 60_000);
    }

    @Test
    public void capturesCallAndBroadcastsItInsideTheApp() {
        List<Intent> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i);
            }
        }, new IntentFilter(CallListenerService.ACTION_CALL), Context.RECEIVER_NOT_EXPORTED);

        // The text is only whitespace, so it is expected to drop out, while the other parts are
        // trimmed and joined with newlines.
        String saved = post("com.coupang.mobile.eats.rider", " 새 배달 요청 ", "  ", "역삼동 → 논현동", " 3,500원 ");
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // got is read.
        ShadowLooper.idleMainLooper();

        assertEquals("새 배달 요청\n역삼동 → 논현동\n3,500원", saved);
        assertEquals(1, got.size());
        // Setting the package to the app's own keeps the intent from leaving the app.
        assertEquals(app.getPackageName(), got.get(0).getPackage());
        assertEquals(saved, got.get(0).getStringExtra(CallListenerService.EXTRA_TEXT));
    }

    @Test
    public void takesOnlyCallsFromRiderApps() {
        // The beta rider package is accepted, and the chat app is rejected despite delivery
        // wording. For the eats package, two titles yield nothing while a price-like title is
        // taken.
        assertEquals("픽업 대기", post("com.coupang.rider.beta", "픽업 대기", null));
        assertNull(post("com.example.chat", "배달 주문 왔어요", null));
        assertNull(post("com.coupang.mobile.eats", "배달콜", null));
        assertNull(post("com.coupang.mobile.eats", "오늘도 안전 운행하세요", null));
        assertEquals("12.000 원", post("com.coupang.mobile.eats", "12.000 원", null));
    }

    @Test
    public void systemBindsTheListenerWithItsPermissionAndLabel() {
        // Resolving the listener action within the app's own package finds the manifest
        // declaration.
        Intent i = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(i, 0);

        assertEquals(1, found.size());
        ServiceInfo s = found.get(0).serviceInfo;
        assertEquals(CallListenerService.class.getName(), s.name);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, s.permission);
        assertEquals(app.getString(R.string.listener_label), s.loadLabel(app.getPackageManager()).toString());
    }
}
