/*
 * Runs GCM registration through GCMIntentService, then delivers a message to it. The intent
 * started by the registrar is handed to a new service, which must store a non-empty device id
 * equal to the registrar's. A second service built with a RECEIVE intent must stop itself while a
 * wake lock is still held.
 */
package com.rendatra.mntp;

import android.app.Application;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.rendatra.common.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration and messages. */
public class PushTest extends AppTestBase {

    @Test
    public void registrationKeepsTheIdAndAMessageWakesThePhone() throws Exception {
        GCMRegistrar.register(app, Constant.SENDER_ID);
        // The registrar starts a service intent rather than registering directly, so the test
        // takes that intent and runs it through GCMIntentService itself.
        Intent registration = shadowOf((Application) app).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        waitFor("the registration", () -> !GCMIntentService.deviceid.isEmpty());
        assertEquals(GCMIntentService.deviceid, GCMRegistrar.getRegistrationId(app));

        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("action", "search").putExtra("action_id", "x");
        final GCMIntentService service = Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 2).get();
        waitFor("the message to be handled", () -> shadowOf(service).isStoppedBySelf());
        // The wake lock taken for the message must still be held after the service has stopped.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
