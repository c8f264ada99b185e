package zml.lib.utils.mca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MultipleCorrespondenceAnalysisTest {

    // one-hot rows of two categorical columns with two levels each
    static final double[][] INDICATORS = { { 1, 0, 1, 0 }, { 1, 0, 0, 1 }, { 0, 1, 1, 0 }, { 0, 1, 0, 1 }, { 1, 0, 1, 0 } };

    @Test
    void fitThenProjectGivesStandardizedComponents() {
        MultipleCorrespondenceAnalysis analysis = new MultipleCorrespondenceAnalysis();
        assertNull(analysis.get(INDICATORS));
        analysis.fit(INDICATORS, 0.99f);
        double[][] projected = analysis.get(INDICATORS);
        assertEquals(INDICATORS.length, projected.length);
        for (int column = 0; column < projected[0].length; column++) {
            final int eachColumn = column;
            double mean = Arrays.stream(projected).mapToDouble(row -> row[eachColumn]).average().getAsDouble();
            double variance = Arrays.stream(projected).mapToDouble(row -> row[eachColumn] * row[eachColumn]).average().getAsDouble();
            assertEquals(0.0, mean, 1e-9);
            assertEquals(1.0, variance, 1e-9);
        }
        analysis.fit(INDICATORS, 0.0f);
        assertEquals(1, analysis.get(INDICATORS)[0].length);

        // colour r/b/g and size S/L, each category equally often: every row projects to the same
        // value on the first component, so it comes back as 0
        double[][] balanced = { { 1, 0, 0, 1, 0 }, { 1, 0, 0, 1, 0 }, { 0, 1, 0, 0, 1 }, { 0, 0, 1, 0, 1 }, { 0, 1, 0, 1, 0 },
                { 0, 0, 1, 0, 1 } };
        analysis.fit(balanced, 0.9f);
        for (double[] row : analysis.get(balanced)) {
            assertEquals(0.0, row[0], 1e-9);
        }
    }
}
