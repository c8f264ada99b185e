/*
 * Checks CorrelationAnalysis on small series with known answers. Pairwise coefficients are tested
 * for exact, partial and constant series. Pearson, Spearman and Kendall matrices are built over
 * FEATURES, whose rows are observations and whose columns are features. Error codes are checked
 * for mismatched lengths, too few observations and null input.
 */
package zml.lib.statistics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import zml.lib.exception.InputDataException;
import zml.lib.statistics.CorrelationAnalysis.CorrelationDetails;

class CorrelationAnalysisTest {

    // columns: x, 2x + 1, x^3 (monotone but not linear), reversed x
    private static final double[][] FEATURES = { { 1, 3, 1, 5 }, { 2, 5, 8, 4 }, { 3, 7, 27, 3 }, { 4, 9, 64, 2 },
            { 5, 11, 125, 1 } };

    @Test
    void correlationOfKnownSeries() throws InputDataException {
        double[] x = { 1, 2, 3, 4, 5 };
        double[] y = { 2, 4, 5, 4, 5 };
        assertEquals(1.0, CorrelationAnalysis.sampleCorrelationCoefficient(x, new double[] { 3, 5, 7, 9, 11 }), 1e-12);
        // Deviations from the means 3 and 4 are x: -2, -1, 0, 1, 2 and y: -2, 0, 1, 0, 1. Their
        // products add up to 6, Sxx = 10 and Syy = 6, so r = 6 / sqrt(60) ≈ 0.7746.
        assertEquals(0.7745966692, CorrelationAnalysis.sampleCorrelationCoefficient(x, y), 1e-9);
        assertEquals(0.7745966692, CorrelationAnalysis.pearsonCorrelationCoefficient(x, y), 1e-9);
        // A constant second series gives exactly 0.0.
        assertEquals(0.0, CorrelationAnalysis.sampleCorrelationCoefficient(x, new double[] { 2, 2, 2, 2, 2 }));
        // When both series are constant, the result is exactly 1.0.
        assertEquals(1.0, CorrelationAnalysis.sampleCorrelationCoefficient(new double[] { 2, 2 }, new double[] { 3, 3 }));
    }

    @Test
    void correlationMatrices() throws InputDataException {
        CorrelationDetails pearson = CorrelationAnalysis.pearsonCorrelationAnalysis(FEATURES);
        // Column 0 is x and column 1 is 2x + 1, an exact linear match, while column 3 falls as x
        // rises.
        assertEquals(1.0, pearson.getCorrelationMatrix()[0][1], 1e-12);
        assertEquals(-1.0, pearson.getCorrelationMatrix()[0][3], 1e-12);
        // A perfect linear correlation gives a p-value of 0.
        assertEquals(0.0, pearson.getPValues()[0][1], 1e-9);
        // The standard errors hold one row per feature, four in all.
        assertEquals(4, pearson.getStandardErrors().length);

        CorrelationDetails spearman = CorrelationAnalysis.spearmanCorrelationCoefficient(FEATURES);
        // Spearman works on ranks, so x against x^3 gives 1 even though the relation is not
        // linear, and x^3 against reversed x gives -1.
        assertEquals(1.0, spearman.getCorrelationMatrix()[0][2], 1e-12);
        assertEquals(-1.0, spearman.getCorrelationMatrix()[2][3], 1e-12);

        double[][] kendall = CorrelationAnalysis.kendallCorrelationCoefficient(FEATURES);
        // In row 0 of the Kendall matrix, x is concordant with columns 0 to 2 and fully discordant
        // with column 3.
        assertArrayEquals(new double[] { 1, 1, 1, -1 }, kendall[0], 1e-12);
    }

    @Test
    void invalidFeaturesAreRejected() {
        // Error codes: 997 for lengths 2 and 3, 998 for a single observation, 999 for null, and
        // 998 for a one-column matrix.
        assertEquals(997, assertThrows(InputDataException.class, () -> CorrelationAnalysis
                .sampleCorrelationCoefficient(new double[] { 1, 2 }, new double[] { 1, 2, 3 })).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class,
                () -> CorrelationAnalysis.sampleCorrelationCoefficient(new double[] { 1 }, new double[] { 1 })).getErrorCode());
        assertEquals(999, assertThrows(InputDataException.class,
                () -> CorrelationAnalysis.kendallCorrelationCoefficient(null)).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class,
                () -> CorrelationAnalysis.spearmanCorrelationCoefficient(new double[][] { { 1 }, { 2 } })).getErrorCode());
    }
}
