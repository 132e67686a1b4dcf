/*
 * Holds pending pair requests in a plain list, with at most one request per sender-to-receiver
 * direction because add replaces any earlier one. Expiry is lazy: find and incoming prune first,
 * while remove and clearFor do not.
 */
package net.norderix.pairedlife.pairing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/** In-memory table of outstanding pair requests. Requests never survive a restart. */
public class PairRequests {
    /**
     * expiresAt is epoch milliseconds, and a request counts as expired only once the time is
     * strictly past it.
     */
    public record Request(UUID from, String fromName, UUID to, long expiresAt) {
        public boolean expired() {
            return System.currentTimeMillis() > expiresAt;
        }
    }

    private final List<Request> requests = new ArrayList<>();

    public void add(UUID from, String fromName, UUID to, int timeoutSeconds) {
        remove(from, to); // no duplicate requests between the same pair
        // A 60-second timeout gives now + 60000 ms; the long literal avoids int overflow.
        requests.add(new Request(from, fromName, to, System.currentTimeMillis() + timeoutSeconds * 1000L));
    }

    public Request find(UUID from, UUID to) {
        prune();
        for (Request request : requests) {
            // Direction matters: a request from A to B does not match a lookup from B to A.
            if (request.from().equals(from) && request.to().equals(to)) {
                return request;
            }
        }
        return null;
    }

    public List<Request> incoming(UUID to) {
        prune();
        List<Request> out = new ArrayList<>();
        for (Request request : requests) {
            if (request.to().equals(to)) {
                out.add(request);
            }
        }
        return out;
    }

    public void remove(UUID from, UUID to) {
        requests.removeIf(r -> r.from().equals(from) && r.to().equals(to));
    }

    /** Drop every request involving a player. */
    public void clearFor(UUID player) {
        requests.removeIf(r -> r.from().equals(player) || r.to().equals(player));
    }

    public void prune() {
        Iterator<Request> iterator = requests.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().expired()) {
                // Removing through the iterator avoids ConcurrentModificationException during the
                // loop.
                iterator.remove();
            }
        }
    }
}
