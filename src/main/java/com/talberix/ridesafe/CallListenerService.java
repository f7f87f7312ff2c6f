package com.talberix.ridesafe;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * 쿠팡이츠 파트너 앱(com.coupang.*)이 띄우는 배달 콜 알림을 읽어,
 * 직전 내용을 저장해 둔다.
 * 동시에 ACTION_CALL 을 앱 내부 broadcast 로도 쏜다.
 *
 * 알림 내용만 읽는다.
 */
public class CallListenerService extends NotificationListenerService {

    static final String ACTION_CALL = "com.talberix.ridesafe.CALL_CAPTURED";
    static final String EXTRA_TEXT = "text";

    // 대상으로 보는 후보 패키지 목록.
    private static final String[] TARGET_PKGS = {
            "com.coupang.mobile.eats.rider",
            "com.coupang.mobile.eats.delivery",
            "com.coupang.eats.rider",
            "com.coupang.mobile.eats"
    };

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) return;
        String pkg = sbn.getPackageName();
        if (!isTarget(pkg)) return;

        Notification n = sbn.getNotification();
        if (n == null) return;
        Bundle e = n.extras;
        if (e == null) return;

        StringBuilder sb = new StringBuilder();
        // Parts are joined in this order, and null or blank extras are skipped by append.
        append(sb, e.getCharSequence(Notification.EXTRA_TITLE));
        append(sb, e.getCharSequence(Notification.EXTRA_TEXT));
        append(sb, e.getCharSequence(Notification.EXTRA_BIG_TEXT));
        append(sb, e.getCharSequence(Notification.EXTRA_SUB_TEXT));

        CharSequence[] lines = e.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        if (lines != null) for (CharSequence l : lines) append(sb, l);

        String text = sb.toString().trim();
        // Trimmed text under 4 characters is dropped before the keyword check.
        if (text.length() < 4) return;
        if (!looksLikeCall(text)) return;

        // 여기선 저장 후 앱 내부로 전파만 한다.
        Prefs.saveCall(this, text);
        Intent i = new Intent(ACTION_CALL);
        // Restricting the broadcast to this package keeps the captured text from reaching
        // receivers in other apps.
        i.setPackage(getPackageName());
        i.putExtra(EXTRA_TEXT, text);
        sendBroadcast(i);
    }

    private void append(StringBuilder sb, CharSequence cs) {
        if (cs == null) return;
        String s = cs.toString().trim();
        if (TextUtils.isEmpty(s)) return;
        // The separator goes only between parts, so the result never starts with a newline.
        if (sb.length() > 0) sb.append('\n');
        sb.append(s);
    }

    private boolean isTarget(String pkg) {
        if (pkg == null) return false;
        for (String t : TARGET_PKGS) if (pkg.equals(t)) return true;
        // 목록에 없는 쿠팡 패키지도 이름에 eats/rider 가 보이면 대상으로 본다
        return pkg.startsWith("com.coupang") && (pkg.contains("eats") || pkg.contains("rider"));
    }

    // "금액(원)" 또는 콜/배달/픽업 등의 신호가 있으면 콜로 판단.
    private boolean looksLikeCall(String t) {
        // (?s) lets the dot cross the newlines added by append, and matches() needs the whole
        // string, hence .* at both ends. This matches "3,500원", "12.000 원" or "8000원".
        boolean money = t.matches("(?s).*\\d{1,2}[,.]?\\d{3}\\s*원.*");
        boolean kw = t.contains("배달") || t.contains("픽업") || t.contains("콜")
                || t.contains("주문") || t.contains("수락") || t.contains("도착");
        return money || kw;
    }
}
