/*
 * Counts anomalies across successive samples and keeps a boolean history of positions trimmed to a
 * window. Drift is reported once the count exceeds a tolerance fraction of the window size. The
 * count accumulates across updates and is reset only by restartConceptDriftTracking.
 */
package zml.lib.utils.anomaly;

import java.util.List;

import zml.lib.utils.common.MovingWindow;

public class ConceptDriftTracker {

    private int currentCount = 0;

    private double conceptDriftTolerance = 0.75;

    private final MovingWindow<Boolean> anomalyChronology;

    private ConceptDriftTracker() {
        anomalyChronology = new MovingWindow<>(0);
    }

    public ConceptDriftTracker(int cdIdentificationWindow, double conceptDriftTolerance) {
        this.conceptDriftTolerance = conceptDriftTolerance;
        anomalyChronology = new MovingWindow<>(cdIdentificationWindow);
    }

    public boolean isDriftIdentified() {
        // E.g. window 100 and tolerance 0.75 need at least 76 counted anomalies.
        return (currentCount > conceptDriftTolerance * getCDIdentificationWindow());
    }

    public int getCDIdentificationWindow() {
        return anomalyChronology.getWindowSize();
    }

    public double getConceptDriftTolerance() {
        return conceptDriftTolerance;
    }

    public void update(List<Integer> anomalyIndices, int sampleSize) {
        int index = 0;

        if (anomalyIndices != null) {
            for (int anomalyIndex : anomalyIndices) {
                // Anomaly indices are treated as positions within the sample and expected in
                // ascending order; positions before each one are filled with false.
                for (; index < anomalyIndex; index++) {
                    anomalyChronology.add(false);
                }
                anomalyChronology.add(true);
                index++;
                currentCount++;
            }

        }
        for (; index < sampleSize; index++) {
            anomalyChronology.add(false);
        }

        // Drops the oldest entries so at most the window size remain.
        anomalyChronology.resizeData();
    }

    public void updateCDIdentificationWindow(int windowSize) {
        anomalyChronology.setWindowSize(windowSize);
    }

    public void restartConceptDriftTracking() {
        currentCount = 0;
        anomalyChronology.clear();
    }

}
