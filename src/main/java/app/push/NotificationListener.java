/*
 * Callback that receives a push message's URI together with a context.
 */
package app.push;

import android.content.Context;

public interface NotificationListener {
      abstract void onNotification(Context context, String uri);
}
