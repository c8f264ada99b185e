/*
 * Checks the static metrics of PerformanceMetrics against values worked out by hand from small
 * fixed arrays: regression errors on real values, classification scores on integer labels, and the
 * error raised when the two input arrays differ in length. Each expected value is written as its
 * own arithmetic, so a failing assertion shows which step differs.
 */
package zml.lib.utils.performance;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import zml.lib.exception.InputDataException;
import zml.lib.utils.performance.PerformanceMetrics.F1_AVERAGE;

class PerformanceMetricsTest {

    /**
     * Absolute errors against PREDICTION are 0.5, 0, 2 and 1, so MAE is 3.5/4 = 0.875 and MSE is
     * 5.25/4.
     */
    private static final double[] TRUTH = { 3, 5, 2, 7 };
    private static final double[] PREDICTION = { 2.5, 5, 4, 8 };
    /**
     * Each class has two hits and one miss here, so precision, recall and F1 are 2/3 for both
     * classes and every average agrees.
     */
    private static final int[] LABELS = { 0, 1, 1, 0, 1, 0 };
    private static final int[] PREDICTED_LABELS = { 0, 1, 0, 0, 1, 1 };

    @Test
    void regressionMetrics() throws InputDataException {
        assertEquals(0.875, PerformanceMetrics.mae(TRUTH, PREDICTION), 1e-12);
        assertEquals(1.3125, PerformanceMetrics.mse(TRUTH, PREDICTION), 1e-12);
        assertEquals(Math.sqrt(1.3125), PerformanceMetrics.rmse(TRUTH, PREDICTION), 1e-12);
        // mean 4.25, total sum of squares 14.75
        assertEquals(1 - 5.25 / 14.75, PerformanceMetrics.rSquared(TRUTH, PREDICTION), 1e-12);
        // residuals 0.5, 0, -2, -1 have mean -0.625 and squares 3.6875 about it
        assertEquals(1 - 3.6875 / 14.75, PerformanceMetrics.explainedVariance(TRUTH, PREDICTION), 1e-12);
        // Relative errors 0.5/3, 0, 2/2 and 1/7 are averaged, then scaled to a percentage.
        assertEquals((0.5 / 3 + 0 + 1 + 1.0 / 7) / 4 * 100, PerformanceMetrics.mape(TRUTH, PREDICTION), 1e-12);
        // Only the second pair contributes: log(1+2) - log(1+0.5) = log 2, squared and averaged
        // over two samples.
        assertEquals(Math.sqrt(Math.pow(Math.log(3.0 / 1.5), 2) / 2),
                PerformanceMetrics.rmsle(new double[] { 0, 2 }, new double[] { 0, 0.5 }), 1e-12);
        assertEquals(Double.POSITIVE_INFINITY, PerformanceMetrics.rSquared(new double[] { 1, 1 }, new double[] { 1, 2 }));
    }

    @Test
    void classificationMetrics() throws InputDataException {
        assertArrayEquals(new int[][] { { 2, 1 }, { 1, 2 } }, PerformanceMetrics.confusionMatrix(LABELS, PREDICTED_LABELS));
        assertEquals(2.0 / 3, PerformanceMetrics.f1Score(LABELS, PREDICTED_LABELS, F1_AVERAGE.MACRO), 1e-12);
        assertEquals(2.0 / 3, PerformanceMetrics.f1Score(LABELS, PREDICTED_LABELS, F1_AVERAGE.MICRO), 1e-12);
        assertEquals(2.0 / 3, PerformanceMetrics.f1Score(LABELS, PREDICTED_LABELS, F1_AVERAGE.WEIGHTED), 1e-12);
        int[] truth = { 0, 0, 1, 1, 2 };
        int[] prediction = { 0, 1, 1, 1, 1 };
        // class 2 is never predicted; class 0 F1 2/3, class 1 F1 2*2/(4+0+2) = 2/3
        assertEquals((2.0 / 3 + 2.0 / 3) / 3, PerformanceMetrics.f1Score(truth, prediction, F1_AVERAGE.MACRO), 1e-12);
        // Weights are the class supports 2, 2 and 1 over five samples.
        assertEquals((2 * 2.0 / 3 + 2 * 2.0 / 3) / 5, PerformanceMetrics.f1Score(truth, prediction, F1_AVERAGE.WEIGHTED), 1e-12);
        // Two of the five labels differ, giving 0.4; micro precision and recall both count three
        // hits in five.
        assertEquals(0.4, PerformanceMetrics.hammingLoss(truth, prediction), 1e-12);
        assertArrayEquals(new double[] { 0.6, 0.6 }, PerformanceMetrics.microAveragePrecisionAndRecall(truth, prediction), 1e-12);
        // recall of positives 2/3 over the predicted positive share 3/6
        assertEquals((2.0 / 3) / 0.5, PerformanceMetrics.liftScore(LABELS, PREDICTED_LABELS), 1e-12);
    }

    @Test
    void lengthMismatchIsRejected() {
        // A regression metric and a classification metric both report error code 997 for unequal
        // lengths.
        assertEquals(997, assertThrows(InputDataException.class,
                () -> PerformanceMetrics.rmse(new double[] { 1 }, new double[] { 1, 2 })).getErrorCode());
        assertEquals(997, assertThrows(InputDataException.class,
                () -> PerformanceMetrics.confusionMatrix(new int[] { 1 }, new int[] { 1, 0 })).getErrorCode());
    }
}
