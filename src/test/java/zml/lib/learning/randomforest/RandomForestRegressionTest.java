/*
 * Checks RandomForestRegression on several tasks: fitting, batch and single-point queries,
 * refitting one instance, and depth-limited trees on a step function. It also checks the error
 * codes for bad settings, too few samples and queries of the wrong width. Settings are chained
 * before fit. A query must carry as many features as the rows the forest was fit on.
 */
package zml.lib.learning.randomforest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import zml.lib.exception.ParameterException;
import zml.lib.exception.ZMLException;

class RandomForestRegressionTest {

    // y = 3x + 2 with a constant second column
    static final double[][] X = new double[40][];
    static final double[] Y = new double[40];
    static {
        for (int row = 0; row < 40; row++) {
            X[row] = new double[] { row, 5 };
            Y[row] = 3 * row + 2;
        }
    }

    @Test
    void fitsAndAnswersBatchAndSingleQueries() throws ZMLException {
        RandomForestRegression forest = new RandomForestRegression();
        forest.fit(X, Y);
        // Column 1 never changes, so it is listed as the one zero-variance feature.
        assertEquals(Arrays.asList(1), forest.zeroVarianceFeatureIndices);
        double[] predictions = forest.query(new double[][] { { 10.5, 5 }, { 20.2, 5 }, { 30.7, 5 } });
        // On y = 3x + 2 the targets are 3 * 10.5 + 2 = 33.5, then 62.6 and 94.1, and each
        // prediction may be off by up to 3.
        assertEquals(33.5, predictions[0], 3);
        assertEquals(62.6, predictions[1], 3);
        assertEquals(94.1, predictions[2], 3);
        assertEquals(62.6, forest.query(new double[] { 20.2, 5 }), 3);
        // a single point gets the same average of the trees as the batch query
        assertEquals(predictions[1], forest.query(new double[] { 20.2, 5 }), 1e-9);
        assertTrue(Double.isFinite(forest.getRegressionRMSE()) && forest.getRegressionRMSE() >= 0);
        // The out-of-bag RMSE must be positive, while the training RMSE may be 0.
        assertTrue(Double.isFinite(forest.getOutOfBagRegressionRMSE()) && forest.getOutOfBagRegressionRMSE() > 0);
        // A null batch query returns null rather than throwing, and a null single point below
        // gives NaN.
        assertNull(forest.query((double[][]) null));

        // a second fit replaces the first forest
        forest.fit(X, Arrays.stream(X).mapToDouble(row -> 100 + row[0]).toArray());
        // The new targets are 100 + x, so x = 2 and x = 12 give about 102 and 112.
        assertEquals(102, forest.query(new double[][] { { 2, 5 } })[0], 3);
        assertEquals(112, forest.query(new double[] { 12, 5 }), 3);
        assertTrue(Double.isNaN(forest.query((double[]) null)));
    }

    @Test
    void stumpsSplitAStepFunction() throws ZMLException {
        double[][] x = new double[20][];
        double[] y = new double[20];
        for (int row = 0; row < 20; row++) {
            x[row] = new double[] { row / 2.0 };
            // x runs from 0 to 9.5 in steps of 0.5, and y jumps from 1 to 10 at x = 5, so one
            // split per tree can separate the two levels.
            y[row] = row / 2.0 < 5 ? 1 : 10;
        }
        RandomForestRegression forest = new RandomForestRegression();
        forest.setMaxDepth(1).setNTrees(30);
        // The three-argument fit returns predictions for the given points, here x = 1 and x = 8.
        double[] predictions = forest.fit(x, y, new double[][] { { 1 }, { 8 } });
        assertEquals(1.0, predictions[0], 0.5);
        assertEquals(10.0, predictions[1], 0.5);
    }

    @Test
    void invalidSettingsAndQueriesAreRejected() throws ZMLException {
        // These settings are checked at fit, not in the setters. 101 trees give 2919, depth 0
        // gives 2901 and a minimum split of 0 gives 2900.
        assertEquals(2919, assertThrows(ParameterException.class, () -> new RandomForestRegression().setNTrees(101).fit(X, Y, null)).getErrorCode());
        assertEquals(2901, assertThrows(ParameterException.class, () -> new RandomForestRegression().setMaxDepth(0).fit(X, Y, null)).getErrorCode());
        assertEquals(2900, assertThrows(ParameterException.class, () -> new RandomForestRegression().setMinSamplesSplit(0).fit(X, Y, null)).getErrorCode());
        // two rows leave no bootstrap sample with an out-of-bag row
        assertEquals(2918, assertThrows(ZMLException.class,
                () -> new RandomForestRegression().fit(new double[][] { { 1 }, { 2 } }, new double[] { 1, 2 })).getErrorCode());
        RandomForestRegression forest = new RandomForestRegression();
        forest.setNTrees(5).fit(X, Y, null);
        // The forest was fit on two columns, so queries of one or three values fail with 2903.
        assertEquals(2903, assertThrows(ZMLException.class, () -> forest.query(new double[][] { { 1 } })).getErrorCode());
        assertEquals(2903, assertThrows(ZMLException.class, () -> forest.query(new double[] { 1, 2, 3 })).getErrorCode());
    }
}
