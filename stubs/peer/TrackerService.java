/*
 * Stand-in for the tracker service of the other app (descriptor com.RMS.service.ITrackerManager):
 * it records every event and page it is sent.
 */
package peer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.a.track.ipc.ITrackerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackerService extends Service {
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> pages = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final ITrackerManager.Stub binder = new ITrackerManager.Stub() {
        @Override
        public void trackEvent(String args) {
            Log.d("TrackerService", "event " + args);
            events.add(args);
        }

        @Override
        public void trackPage(String args) {
            Log.d("TrackerService", "page " + args);
            pages.add(args);
        }
    };
}
