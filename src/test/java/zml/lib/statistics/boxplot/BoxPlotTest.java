/*
 * Checks BoxPlot on known data: quartiles, Tukey whiskers, notches and outliers. It also checks
 * the error codes for null input and for fewer than five values.
 */
package zml.lib.statistics.boxplot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import zml.lib.exception.InputDataException;

class BoxPlotTest {

    @Test
    void quartilesWhiskersNotchesAndOutliers() throws InputDataException {
        double[] data = { 100, 7, 1, 5, 3, 8, 2, 6, 4, -30 };
        BoxPlotResult result = new BoxPlot().boxPlot(data);
        // The caller's array is not reordered.
        assertArrayEquals(new double[] { 100, 7, 1, 5, 3, 8, 2, 6, 4, -30 }, data);
        // sorted: -30 1 2 3 4 5 6 7 8 100; halves -30..4 and 5..100
        assertEquals(2.0, result.getQ1(), 1e-12);
        // An even count of 10 gives the median (4 + 5) / 2, with Q1 and Q3 taken as the medians of
        // the two halves.
        assertEquals(4.5, result.getQ2(), 1e-12);
        assertEquals(7.0, result.getQ3(), 1e-12);
        assertEquals(5.0, result.getInterQuartileRange(), 1e-12);
        // The whisker margin is 1.5 * IQR = 7.5, so the fences are -5.5 and 14.5.
        assertEquals(7.5, result.getWhiskerMarginTukeyStyle(), 1e-12);
        // Q0 and Q4 are the smallest and largest values inside the fences, which leaves out -30
        // and 100.
        assertEquals(1.0, result.getQ0(), 1e-12);
        assertEquals(8.0, result.getQ4(), 1e-12);
        // The notch margin is 1.58 * IQR / sqrt(n), with n = 10.
        assertEquals(1.58 * 5 / Math.sqrt(10), result.getNotchMargin(), 1e-12);
        assertEquals(4.5 - 1.58 * 5 / Math.sqrt(10), result.getLowerNotch(), 1e-12);
        assertEquals(4.5 + 1.58 * 5 / Math.sqrt(10), result.getUpperNotch(), 1e-12);
        assertArrayEquals(new double[] { -30, 100 }, result.getOutliers(), 1e-12);
    }

    @Test
    void oddSeriesWithoutOutliers() throws InputDataException {
        BoxPlotResult result = new BoxPlot().boxPlot(new double[] { 1, 2, 3, 4, 5, 6, 7 });
        // For odd n = 7 the median 4 belongs to both halves: 1, 2, 3, 4 gives 2.5 and 4, 5, 6, 7
        // gives 5.5.
        assertEquals(2.5, result.getQ1(), 1e-12);
        assertEquals(4.0, result.getQ2(), 1e-12);
        assertEquals(5.5, result.getQ3(), 1e-12);
        assertEquals(1.0, result.getQ0(), 1e-12);
        assertEquals(7.0, result.getQ4(), 1e-12);
        assertEquals(0, result.getOutliers().length);
    }

    @Test
    void fewerThanFiveObservationsAreRejected() {
        // Error codes: 998 for four values and 999 for null.
        assertEquals(998, assertThrows(InputDataException.class, () -> new BoxPlot().boxPlot(new double[] { 1, 2, 3, 4 }))
                .getErrorCode());
        assertEquals(999, assertThrows(InputDataException.class, () -> new BoxPlot().boxPlot(null)).getErrorCode());
    }
}
