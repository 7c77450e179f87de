/*
 * Stand-in for the push client's GCMRegistrar (Google's push service is not rebuilt here).
 * register answers as the service would: it hands the app's GCMIntentService a
 * REGISTRATION intent carrying a registration id that it makes up.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra("registration_id", UUID.randomUUID().toString());
        context.startService(intent);
    }
}
