/*
 * Singleton that posts an UnusedMarker event on the default EventBus whenever AdFacade reports a
 * location that is not domestic.
 */
package com.obdavex.data.material;

import app.ads.bridge.AdFacade;

import com.obdavex.data.entity.UnusedMarker;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {

    private static EventPoster sInstance;

    private EventPoster() {}

    public static EventPoster getInstance() {
        if (sInstance == null) {
            synchronized (EventPoster.class) {
                if (sInstance == null) {
                    sInstance = new EventPoster();
                }
            }
        }
        return sInstance;
    }

    public void postEvent() {
        // In a domestic location nothing is posted, so no subscriber is notified.
        if (!AdFacade.isDomesticLocation()) {
            EventBus.getDefault().post(new UnusedMarker());
        }
    }
}
