/*
 * Checks that ConceptDriftTracker reports drift only once the anomaly count in its window goes
 * past window size times tolerance. It covers restart, null updates and resizing the window. It
 * also checks that MovingWindow keeps the newest entries when trimmed.
 */
package zml.lib.utils.anomaly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import zml.lib.utils.common.MovingWindow;

class ConceptDriftTrackerTest {

    @Test
    void driftIsReportedOnlyPastTheTolerance() {
        // window 8 and tolerance 0.5 need more than 4 anomalies
        ConceptDriftTracker tracker = new ConceptDriftTracker(8, 0.5);
        tracker.update(Arrays.asList(1, 3), 4);
        // Four anomalies so far, which is not more than 8 * 0.5 = 4, so no drift yet.
        tracker.update(Arrays.asList(0, 2), 4);
        assertFalse(tracker.isDriftIdentified());
        // A fifth anomaly passes the tolerance.
        tracker.update(Arrays.asList(2), 4);
        assertTrue(tracker.isDriftIdentified());
        tracker.restartConceptDriftTracking();
        assertFalse(tracker.isDriftIdentified());
        // A null list adds no anomalies.
        tracker.update(null, 4);
        assertFalse(tracker.isDriftIdentified());
        tracker.updateCDIdentificationWindow(2);
        // With a window of 2 the limit is 1, and two anomalies pass it.
        tracker.update(Arrays.asList(0, 1), 2);
        assertEquals(2, tracker.getCDIdentificationWindow());
        assertTrue(tracker.isDriftIdentified());
    }

    @Test
    void movingWindowKeepsTheNewestEntriesOnResize() {
        MovingWindow<Integer> window = new MovingWindow<>(3, new Integer[] { 1, 2, 3, 4 });
        // Adding does not trim, so the window holds 5 entries.
        window.add(5);
        assertEquals(5, window.size());
        // Trimming keeps the 3 newest entries.
        window.resizeData();
        assertEquals(Arrays.asList(3, 4, 5), window.getData());
        window.setWindowSize(0);
        // A window size of 0 empties the window.
        window.resizeData();
        assertTrue(window.isEmpty());
    }
}
