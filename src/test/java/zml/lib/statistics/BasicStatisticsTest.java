/*
 * Checks BasicStatistics: mean, sample variance, standard deviation, k-sigma thresholds and
 * z-scores. It shows that incremental updates match building from the full array. It also covers
 * the spread used when variance is zero, the read-only wrapper that refuses updates, and the error
 * codes for null or empty input.
 */
package zml.lib.statistics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import zml.lib.exception.InputDataException;
import zml.lib.exception.InvalidAccessException;

class BasicStatisticsTest {

    @Test
    void runningStatisticsOfASeries() throws InputDataException {
        BasicStatistics statistics = new BasicStatistics(new double[] { 2, 4, 4, 4, 5, 5, 7, 9 });
        assertEquals(5.0, statistics.getMean(), 1e-12);
        // The squared deviations from 5 add up to 9 + 1 + 1 + 1 + 0 + 0 + 4 + 16 = 32, and
        // dividing by n - 1 = 7 gives the sample variance.
        assertEquals(32.0 / 7, statistics.getVariance(), 1e-12);
        assertEquals(Math.sqrt(32.0 / 7), statistics.getStandardDeviation(), 1e-12);
        // Thresholds are mean ± k times the standard deviation, here with k = 2.
        assertEquals(5 + 2 * Math.sqrt(32.0 / 7), statistics.getUpperThreshold(2), 1e-12);
        assertEquals(5 - 2 * Math.sqrt(32.0 / 7), statistics.getLowerThreshold(2), 1e-12);
        // A z-score is (v - mean) / sd, so 5 gives 0 and 9 gives 4 / sd.
        assertArrayEquals(new double[] { 0.0, 4 / Math.sqrt(32.0 / 7) },
                statistics.zScoreNormalization(new double[] { 5, 9 }), 1e-12);
        assertEquals(0.5, BasicStatistics.getContextualSignificance(new double[] { 1, 2, 3, 2 }), 1e-12);
    }

    @Test
    void incrementalUpdatesMatchTheArrayConstructor() throws InputDataException {
        BasicStatistics statistics = new BasicStatistics(new double[] { 2, 4 });
        assertEquals(2.0, statistics.getVariance(), 1e-12);
        // Adding the remaining six values must give the same mean and variance as the eight-value
        // constructor.
        statistics.updateStatistics(new double[] { 4, 4, 5, 5, 7, 9 });
        assertEquals(5.0, statistics.getMean(), 1e-12);
        assertEquals(32.0 / 7, statistics.getVariance(), 1e-12);
        // A statistics object built with no data and then updated must match one built from the
        // same array.
        BasicStatistics empty = new BasicStatistics();
        empty.updateStatistics(new double[] { 2, 4 });
        assertEquals(2.0, empty.getVariance(), 1e-12);
        // mean 10 over 4 values and value 20 move the mean to 12
        BasicStatistics four = new BasicStatistics(new double[] { 5, 10, 10, 15 });
        // The mean moves from 40 / 4 = 10 to 60 / 5 = 12, a change of 2 / 10, which is reported as
        // 20 percent.
        assertEquals(20, four.getDeviationPercentage(20));
    }

    @Test
    void zeroVarianceUsesTheMeanBasedSpread() throws InputDataException {
        BasicStatistics statistics = new BasicStatistics(new double[] { 200, 200, 200 });
        // With zero variance the spread is 5 per unit of k, which is 2.5% of the mean 200, so k =
        // 3 gives 200 ± 15.
        assertEquals(215.0, statistics.getUpperThreshold(3), 1e-12);
        assertEquals(185.0, statistics.getLowerThreshold(3), 1e-12);
        double[] input = { 1, 2 };
        // Here assertEquals compares array references: with zero variance the input array itself
        // is returned, unchanged.
        assertEquals(input, statistics.zScoreNormalization(input));
        // The expected value is exactly 0.0, with no tolerance.
        assertEquals(0.0, BasicStatistics.getContextualSignificance(new double[] { 3, 3, 3, 9 }));
    }

    @Test
    void readOnlyCopyRefusesUpdates() throws InputDataException {
        BasicStatistics statistics = new BasicStatistics(new double[] { 1, 2, 3 });
        UnmodifiableBasicStatistics copy = new UnmodifiableBasicStatistics(statistics);
        // Both update overloads must throw InvalidAccessException.
        assertThrows(InvalidAccessException.class, () -> copy.updateStatistics(4));
        assertThrows(InvalidAccessException.class, () -> copy.updateStatistics(new double[] { 4 }));
        // Reads still return the wrapped statistics: mean 2 and sample variance 1 for the values
        // 1, 2, 3.
        assertEquals(2.0, copy.getMean(), 1e-12);
        assertEquals(1.0, copy.getVariance(), 1e-12);
    }

    @Test
    void nullOrEmptySeriesIsRejected() {
        // Error codes: 999 for null and 998 for an empty array.
        assertEquals(999, assertThrows(InputDataException.class, () -> new BasicStatistics(null)).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class, () -> new BasicStatistics(new double[0])).getErrorCode());
    }
}
