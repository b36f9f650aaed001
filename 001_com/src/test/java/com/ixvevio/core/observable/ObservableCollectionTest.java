/*
 * Attaches a recording observer to an ObservableCollection and compares the strings it records
 * with expected lists. Each test makes its changes in order, and record turns each event into one
 * string, so the list order is the order of delivery. The three tests cover single changes, setAll
 * with a filter, and an observer that throws.
 */
package com.ixvevio.core.observable;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The change events chart collections (axes, series, modifiers) send to their observers. */
@RunWith(RobolectricTestRunner.class)
public class ObservableCollectionTest {

    /** Records each event as "action old-index new-index old-items new-items". */
    private static List<String> record(ObservableCollection<String> collection) {
        final List<String> events = new ArrayList<>();
        // Added once; each call appends one string built from three fields of the event followed
        // by its old and new items.
        collection.addObserver((sender, args) -> events.add(args.c + " " + args.d + " " + args.e + " " + args.getOldItems() + " " + args.getNewItems()));
        return events;
    }

    @Test
    public void eachChangeIsReportedWithItsIndexAndItems() {
        ObservableCollection<String> collection = new ObservableCollection<>();
        List<String> events = record(collection);

        collection.add("a");
        collection.addAll(Arrays.asList("b", "c"));
        collection.set(1, "B");
        collection.remove("a");
        collection.clear();

        // The two adds give -1 first, set(1) replaces b with B at 1, removing a lists it as an old
        // item at 0, and clear is one Reset that lists every removed item, here B and c.
        assertEquals(Arrays.asList(
                "Add -1 0 [] [a]",
                "Add -1 1 [] [b, c]",
                "Replace 1 -1 [b] [B]",
                "Remove 0 -1 [a] []",
                "Reset -1 -1 [B, c] []"), events);
    }

    @Test
    public void setAllReplacesEverythingInOneEventKeepingOnlySelectedItems() {
        ObservableCollection<String> collection = new ObservableCollection<>(Arrays.asList("x", "y"));
        List<String> events = record(collection);

        // The filter drops bb, so the collection becomes [a, c], and one Replace event lists the
        // old [x, y] and the kept items.
        collection.setAll(Arrays.asList("a", "bb", "c"), item -> item.length() == 1);

        assertEquals(Arrays.asList("a", "c"), collection);
        assertEquals(Arrays.asList("Replace 0 0 [x, y] [a, c]"), events);
    }

    @Test
    public void aFailingObserverStopsDeliveryButNotTheChange() {
        ObservableCollection<String> collection = new ObservableCollection<>();
        // Registered before the recorder, so its exception stops delivery before the recorder
        // runs; the add still happens, and no exception reaches this test.
        collection.addObserver((sender, args) -> {
            throw new IllegalStateException("observer failed");
        });
        List<String> events = record(collection);

        collection.add("a");

        assertEquals(Arrays.asList("a"), collection);
        assertEquals(0, events.size());
    }
}
