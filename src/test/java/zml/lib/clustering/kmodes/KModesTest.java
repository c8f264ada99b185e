/*
 * Checks KModes on rows of categorical strings: with a set count, with a count it estimates
 * itself, under each dissimilarity measure, and on values that hold commas or empty strings. DATA
 * has two groups of four rows. The rows in a group share their first two values, and one row per
 * group has a different third value. assertTwoGroups checks labels against that split without
 * fixing which group gets which number. Bad input and counts fail with the codes shown.
 */
package zml.lib.clustering.kmodes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import zml.lib.clustering.kmodes.KModes.DissimilarityMeasure;
import zml.lib.exception.InputDataException;
import zml.lib.exception.ZMLException;

class KModesTest {

    static final String[][] DATA = { { "red", "small", "round" }, { "red", "small", "round" }, { "red", "small", "oval" },
            { "red", "small", "round" }, { "blue", "large", "square" }, { "blue", "large", "square" },
            { "blue", "large", "cube" }, { "blue", "large", "square" } };

    /**
     * Rows 1 to 3 must match row 0's label, rows 5 to 7 must match row 4's, and those two labels
     * must differ.
     */
    static void assertTwoGroups(int[] labels) {
        for (int row = 1; row < 4; row++) {
            assertEquals(labels[0], labels[row]);
            assertEquals(labels[4], labels[row + 4]);
        }
        assertNotEquals(labels[0], labels[4]);
    }

    @Test
    void groupsCategoricalRows() throws ZMLException {
        KModesResult result = new KModes().setClustersCount(2).setDissimilarityMeasure(DissimilarityMeasure.BINARY).getClusters(DATA);
        assertTwoGroups(result.getClusterWrtDataIndex());
        assertEquals(2, result.getCategoricalCluster().size());
        // Cluster 0's centroid must equal row 0 or row 4, whichever group holds label 0. In both
        // groups that row holds the most common value of each column.
        assertArrayEquals(DATA[result.getClusterWrtDataIndex()[0] == 0 ? 0 : 4], result.getCategoricalCluster().get(0).getCentroid());
        assertEquals(75.0, result.getPurity());
        assertArrayEquals(new double[] { 75.0, 75.0 }, result.getPurityPerCluster());
        // The optimal count stays -1 when the count was set rather than estimated.
        assertEquals(-1, result.getOptimalClusterCount());
    }

    @Test
    void estimatesTheClusterCount() throws ZMLException {
        KModes kModes = new KModes();
        KModesResult result = kModes.getClusters(DATA);
        // Without a set count, the estimate matches the two groups of DATA.
        assertEquals(2, result.getOptimalClusterCount());
        // a second call estimates again
        assertEquals(2, kModes.getClusters(DATA).getOptimalClusterCount());
        assertTwoGroups(result.getClusterWrtDataIndex());
    }

    @ParameterizedTest
    @EnumSource(DissimilarityMeasure.class)
    void everyMeasureSeparatesTheGroups(DissimilarityMeasure measure) throws ZMLException {
        assertTwoGroups(new KModes().setClustersCount(2).setDissimilarityMeasure(measure).getClusters(DATA).getClusterWrtDataIndex());
    }

    @Test
    void valuesKeepTheirPlaceInTheRow() throws ZMLException {
        // Values with a comma or an empty string must still be compared column by column. The
        // identical rows 0 and 1 pair up, and so do rows 2 and 3, which share their first two
        // values.
        String[][] data = { { "a,b", "c", "" }, { "a,b", "c", "" }, { "d", "e", "f" }, { "d", "e", "" } };
        assertArrayEquals(new int[] { 0, 0, 1, 1 }, new KModes().setClustersCount(2).setDissimilarityMeasure(DissimilarityMeasure.BINARY)
                .getClusters(data).getClusterWrtDataIndex());
    }

    @Test
    void relativeFrequencyWeighsTheMembersOfThePreviousPass() throws ZMLException {
        // row 0 matches one value of each centroid; b is the value all of its group share
        String[][] data = { { "a", "b" }, { "a", "a" }, { "a", "a" }, { "a", "a" }, { "a", "a" }, { "x", "a" }, { "x", "a" },
                { "b", "b" }, { "b", "b" }, { "b", "b" } };
        // Among rows 1 to 6, the first value is a in four rows of six. By contrast, b fills the
        // second value of every one of rows 7 to 9. So row 0 must follow rows 7 to 9 rather than
        // row 1.
        int[] labels = new KModes().setClustersCount(2).setDissimilarityMeasure(DissimilarityMeasure.RELATIVE_FREQUENCY)
                .getClusters(data).getClusterWrtDataIndex();
        assertEquals(labels[7], labels[0]);
        assertNotEquals(labels[1], labels[0]);
    }

    @Test
    void invalidInputIsRejected() {
        assertEquals(999, assertThrows(InputDataException.class, () -> new KModes().getClusters(null)).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class, () -> new KModes().getClusters(new String[0][])).getErrorCode());
        // A count of 5 on eight rows is rejected with 2318, and a count of 1 fails in the setter
        // with 2600.
        assertEquals(2318, assertThrows(ZMLException.class, () -> new KModes().setClustersCount(5).getClusters(DATA)).getErrorCode());
        assertEquals(2600, assertThrows(ZMLException.class, () -> new KModes().setClustersCount(1)).getErrorCode());
    }
}
