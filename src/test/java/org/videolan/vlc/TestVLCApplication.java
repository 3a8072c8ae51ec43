package org.videolan.vlc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

import tv.bitx.chromecast.NotificationService;
import tv.bitx.torrent.TorrentService2;

/**
 * Robolectric starts this in place of VLCApplication. It plays Android's part: it creates the two services that
 * onCreate binds and hands their binders to bindService.
 */
public class TestVLCApplication extends VLCApplication {

    public NotificationService notificationService;
    public TorrentService2 torrentService;

    @Override
    public void onCreate() {
        notificationService = bind(NotificationService.class);
        torrentService = bind(TorrentService2.class);
        super.onCreate();
    }

    private <T extends Service> T bind(Class<T> serviceClass) {
        T service = Robolectric.setupService(serviceClass);
        Intent intent = new Intent(this, serviceClass);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, serviceClass), service.onBind(intent));
        return service;
    }
}
