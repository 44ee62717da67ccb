/*
 * Routes events to listeners by integer type. Once start has attached the repository as a
 * forever-observer of `events`, each Event posted there reaches dispatch. Dispatch hands it to the
 * single observer registered for its type and drops it when no observer is registered. stop
 * detaches the repository from `events`.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListenerRepository extends BaseRepository implements Observer {
    private MutableLiveData<Event> events = new MutableLiveData<>();

    public static class Payload implements Serializable {
        public int code;
        public String message;

        public Payload(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class Event {
        private int type;
        @NonNull
        private Serializable payload;

        public Serializable getPayload() {
            return payload;
        }

        public Event(int type, @NonNull Serializable payload) {
            this.payload = payload;
            this.type = type;
        }
    }

    /**
     * Holds one observer per type, so registering a second observer for a type replaces the first.
     */
    public Map<Integer, Observer<Event>> listeners = new HashMap<>();

    @Override
    public void onChanged(@Nullable Object o) {
        // Assumes that only Event values, or null, are set on `events`; any other value fails the
        // cast.
        dispatch((Event) o);
    }

    protected ListenerRepository(BaseRepository repository, RepositoryProvider provider) {
        super(repository, provider);
    }

    public void start() {
        events.observeForever(this);
    }

    public void stop() {
        events.removeObserver(this);
    }

    public void register(int type, Observer<Event> observer) {
        listeners.put(type, observer);
    }

    public void unregister(int type) {
        listeners.remove(type);
    }

    public void dispatch(@Nullable Event event) {
        if (event != null) {
            // Events of a type with no registered observer are dropped silently.
            final Observer<Event> observer = listeners.get(event.type);
            if (observer != null) {
                observer.onChanged(event);
            }
        }
    }

    public MutableLiveData<Event> getEvents() {
        return events;
    }
}
