/*
 * Tracks reading sessions and pauses and resumes them as the whole app moves between background
 * and foreground. A lazily created singleton holds one ReadingState and one AnalyticsTracker.
 * startReplicaReading records the range, marks replica reading and sends a start event. On its
 * first call it also creates an AppLifeCycleObserver that registers with the process lifecycle.
 * onStop moves a reading status to its background counterpart and sends a stop event, and onStart
 * moves it back and sends a resume event. The ALB status is handled the same way as replica.
 */
package com.ixtazo.twipe_sdk.internal.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import unnamed.AlbItem;
import unnamed.AnalyticsRegistry;
import unnamed.AnalyticsTracker;
import unnamed.ReadingState;

public final class ReaderAnalyticsManager {

    /**
     * Shared instance, created by the first getInstance call.
     */
    public static ReaderAnalyticsManager instance;
    public final ReadingState readerState;
    public final AnalyticsTracker eventTracker;
    @Nullable
    public AppLifeCycleObserver lifecycleObserver;

    /**
     * Private, so instances come only from getInstance.
     */
    private ReaderAnalyticsManager() {
        readerState = new ReadingState();
        eventTracker = new AnalyticsTracker();
    }

    public static ReaderAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new ReaderAnalyticsManager();
        }
        return instance;
    }

    // ========== REPLICA ANALYTICS ========== //
    public final void startReplicaReading(long startValue, long endValue) {
        // The observer is created once and kept, so repeated starts never register a second
        // lifecycle observer.
        if (lifecycleObserver == null) {
            lifecycleObserver = new AppLifeCycleObserver();
        }
        readerState.status = ReadingState.ReadingStatus.REPLICA_READING;
        readerState.startValue = startValue;
        readerState.endValue = endValue;
        eventTracker.trackReplicaStart(startValue, endValue);
    }

    public class AppLifeCycleObserver implements DefaultLifecycleObserver {
        public AppLifeCycleObserver() {
            // The process lifecycle reports when the app as a whole starts and stops, not each
            // activity. A lifecycle that is already started replays onStart at once, and that
            // happens before the status is set in startReplicaReading.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }

        @Override
        public final void onStart(@NonNull LifecycleOwner owner) {
            // Only a background status is resumed; any other status is left as it is.
            if (readerState.status == ReadingState.ReadingStatus.BACKGROUND_WHILE_REPLICA) {
                readerState.status = ReadingState.ReadingStatus.REPLICA_READING;
                // The status is restored even when start, end or content id is null. In that case
                // no resume event is sent.
                if (readerState.startValue != null && readerState.endValue != null && readerState.contentId != null) {
                    // The two resume calls take their arguments in different orders.
                    if (readerState.extra == null) {
                        eventTracker.trackReplicaResume(readerState.contentId, readerState.startValue, readerState.endValue);
                    } else {
                        eventTracker.trackReplicaResumeExtra(readerState.startValue, readerState.endValue, readerState.contentId, readerState.extra);
                    }
                }
                AnalyticsRegistry.getRegistry();
            } else if (readerState.status == ReadingState.ReadingStatus.BACKGROUND_WHILE_ALB) {
                readerState.status = ReadingState.ReadingStatus.ALB_READING;
                AlbItem albItem = readerState.albItem;
                if (albItem != null) {
                    eventTracker.trackAlbResume(albItem);
                }
                AnalyticsRegistry.getRegistry();
            }
        }

        @Override
        public final void onStop(@NonNull LifecycleOwner owner) {
            // Only a reading status moves to the background, so a second onStop sends no second
            // stop event.
            if (readerState.status == ReadingState.ReadingStatus.REPLICA_READING) {
                readerState.status = ReadingState.ReadingStatus.BACKGROUND_WHILE_REPLICA;
                eventTracker.trackReplicaStop();
            } else if (readerState.status == ReadingState.ReadingStatus.ALB_READING) {
                readerState.status = ReadingState.ReadingStatus.BACKGROUND_WHILE_ALB;
                eventTracker.trackAlbStop();
            }
        }
    }
}
