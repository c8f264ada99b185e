/*
 * Checks KMeansPP on numeric rows in several ways: clustering into a set count, choosing the count
 * dynamically or by the Calinski-Harabasz index, reordering clusters by distance from the data
 * mean, grouping rows by direction, and computing the quality statistics of a result. The helpers
 * compare labels with the known grouping of DATA, where rows 4g to 4g + 3 form group g, without
 * depending on which number a cluster gets. Settings are chained on a fresh KMeansPP before
 * getScaleBasedCluster or getBehaviourBasedCluster runs, and bad counts and input fail with the
 * ZMLException codes shown.
 */
package zml.lib.clustering.kmeansPP;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import zml.lib.exception.InputDataException;
import zml.lib.exception.ZMLException;

class KMeansPPTest {

    // three groups of four rows; the middle group lies nearest the data mean
    static final double[][] DATA = { { 1, 1 }, { 1.5, 2 }, { 2, 1.5 }, { 1.2, 1.8 }, { 10, 10 }, { 10.5, 11 },
            { 11, 10.5 }, { 10.2, 10.8 }, { 20, 20 }, { 20.5, 21 }, { 21, 20.5 }, { 20.2, 20.8 } };

    /**
     * Fails if two rows from different groups share a label, but lets one group split over several
     * clusters. The group is row / 4, so rows 3 and 4 fall in groups 0 and 1.
     */
    static void assertNoClusterMixesGroups(int[] labels) {
        for (int row = 0; row < DATA.length; row++) {
            for (int other = 0; other < DATA.length; other++) {
                if (row / 4 != other / 4) {
                    assertNotEquals(labels[row], labels[other]);
                }
            }
        }
    }

    /**
     * Adds the rule that every row carries the label of its group's first row, row - row % 4, so
     * row 6 is compared with row 4.
     */
    static void assertThreeGroups(int[] labels) {
        assertNoClusterMixesGroups(labels);
        for (int row = 0; row < DATA.length; row++) {
            assertEquals(labels[row - row % 4], labels[row]);
        }
    }

    @Test
    void clustersAGivenCount() throws ZMLException {
        KMeansPPResult result = new KMeansPP().setClustersCount(3).getScaleBasedCluster(DATA);
        assertThreeGroups(result.getClusterIndexWrtData());
        assertEquals(3, result.getCluster().size());
        assertTrue(result.getTotalIterations() > 0);
        assertTrue(result.getSilhouetteScore() > 0.8);
        assertTrue(result.getOutliers().isEmpty());
        // Normalization is on even though it was never set.
        assertEquals(Boolean.TRUE, result.getNormalize());
    }

    @Test
    void choosesTheCountDynamicallyOrByCalinskiHarabasz() throws ZMLException {
        KMeansPPResult dynamic = new KMeansPP().getScaleBasedCluster(DATA);
        assertNoClusterMixesGroups(dynamic.getClusterIndexWrtData());
        // The dynamic choice may split a group but never merges two, so it finds three or more
        // clusters.
        assertTrue(dynamic.getCluster().size() >= 3);

        KMeansPPResult result = new KMeansPP().setChIndexBasedOptimalK(true).setkMax(6).getScaleBasedCluster(DATA);
        assertThreeGroups(result.getClusterIndexWrtData());
        // kMax is the largest count tried, and an unset one stays below the population
        assertEquals(2, new KMeansPP().setChIndexBasedOptimalK(true).setkMax(2).getScaleBasedCluster(DATA).getCluster().size());
        assertNoClusterMixesGroups(new KMeansPP().setChIndexBasedOptimalK(true).getScaleBasedCluster(DATA).getClusterIndexWrtData());
    }

    @Test
    void ordersClustersByDistanceFromTheDataMean() throws ZMLException {
        KMeansPPResult result = new KMeansPP().setClustersCount(3).setOrderClustersByDistance(true).getScaleBasedCluster(DATA);
        int[] labels = result.getClusterIndexWrtData();
        assertThreeGroups(labels);
        // Label 0 goes to the cluster nearest the data mean, so the middle group, rows 4 to 7,
        // gets label 0.
        assertEquals(0, labels[4]);
    }

    @Test
    void orderedClustersStandAtTheirLabels() throws ZMLException {
        double[][] centres = { { 4, 18 }, { 18, 4 }, { 18, 9 }, { 8, 20 } };
        double[][] data = new double[16][];
        for (int row = 0; row < data.length; row++) {
            // Each row moves off its centre by row % 4 * 0.3 in x and row % 2 * 0.3 in y. Row 5,
            // for example, sits at (18.3, 4.3), near centre (18, 4).
            data[row] = new double[] { centres[row / 4][0] + row % 4 * 0.3, centres[row / 4][1] + row % 2 * 0.3 };
        }
        KMeansPPResult result = new KMeansPP().setNormalize(false).setClustersCount(4).setOrderClustersByDistance(true)
                .getScaleBasedCluster(data);
        for (int row = 0; row < data.length; row++) {
            // After reordering, the cluster listed at a row's label must be the one that holds
            // that row, so list position and label agree.
            assertTrue(result.getCluster().get(result.getClusterIndexWrtData()[row]).getIndex().contains(row));
        }
    }

    @Test
    void qualityMetricsOfAHandCheckedCase() throws ZMLException {
        double[][] data = { { 0 }, { 2 }, { 10 }, { 12 } };
        KMeansPPResult result = new KMeansPP().setNormalize(false).setClustersCount(2).getScaleBasedCluster(data);
        // The ternary lets the check pass whether the pair {0, 2} got label 0 or label 1.
        assertArrayEquals(new int[] { 0, 0, 1, 1 }, result.getClusterIndexWrtData().clone()[0] == 0
                ? result.getClusterIndexWrtData() : new int[] { 1 - result.getClusterIndexWrtData()[0], 1 - result.getClusterIndexWrtData()[1], 1, 1 });
        // The clusters {0, 2} and {10, 12} have means 1 and 11 around a grand mean of 6.
        // Between-cluster SS is 2 * 25 + 2 * 25 = 100, and within-cluster SS is four squared gaps
        // of 1, so 4.
        assertEquals(100.0, result.getConsolidatedSSBetween(), 1e-9);
        assertEquals(4.0, result.getConsolidatedSSWithin(), 1e-9);
        assertArrayEquals(new double[] { 100 }, result.getBetweenSumOfSquares(), 1e-9);
        // The degrees of freedom are k - 1 = 1 and n - k = 2. That gives F = (100 / 1) / (4 / 2) =
        // 50, which the CH index also gives here.
        assertEquals(1, result.getDfBetwennCluster());
        assertEquals(2, result.getDfWithinClusters());
        assertEquals(50.0, result.getConsolidatedFstatistics(), 1e-9);
        assertEquals(50.0, result.getChIndex(), 1e-9);
        assertArrayEquals(new double[] { 50 }, result.getFstatisticsPerVariable(), 1e-9);
        // Each cluster's scatter about its centroid is 1 and the centroids are 10 apart, so the
        // index is (1 + 1) / 10 = 0.2.
        assertEquals(0.2, result.getDbIndex(), 1e-9);
        // Row 0 has a = 2 and b = (10 + 12) / 2 = 11, giving 9/11. Row 2 has a = 2 and b = (8 +
        // 10) / 2 = 9, giving 7/9. Rows 10 and 12 mirror these two.
        assertEquals((9.0 / 11 + 7.0 / 9) / 2, result.getSilhouetteScore(), 1e-9);
        // F(1, 2) upper tail at 50 is 1 - sqrt(50/52)
        assertEquals(1 - Math.sqrt(50.0 / 52), result.getConsolidatedpValue(), 1e-6);
        // 18.5128 is the upper 5 percent point of F(1, 2).
        assertEquals(18.5128, result.getfCritical(), 1e-4);
    }

    @Test
    void behaviourBasedClustersFollowDirection() throws ZMLException {
        // Rows 0 to 3 run along the x axis and rows 4 to 7 along y, each at growing lengths, so
        // only direction ties each half together.
        double[][] data = { { 1, 0 }, { 2, 0.1 }, { 5, 0.2 }, { 10, 0.1 }, { 0, 1 }, { 0.1, 3 }, { 0.2, 6 }, { 0.1, 9 } };
        int[] labels = new KMeansPP().getBehaviourBasedCluster(data).getClusterIndexWrtData();
        for (int row = 1; row < 4; row++) {
            assertEquals(labels[0], labels[row]);
            assertEquals(labels[4], labels[row + 4]);
        }
        assertNotEquals(labels[0], labels[4]);
    }

    /**
     * The body runs on a separate thread and fails if it takes longer than 60 seconds, which
     * includes the non-converging case below.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void invalidInputIsRejected() {
        assertEquals(999, assertThrows(InputDataException.class, () -> new KMeansPP().getScaleBasedCluster(null)).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class, () -> new KMeansPP().getScaleBasedCluster(new double[0][])).getErrorCode());
        // A count of 12 on 12 rows is rejected with 2621.
        assertEquals(2621, assertThrows(ZMLException.class, () -> new KMeansPP().setClustersCount(12).getScaleBasedCluster(DATA)).getErrorCode());
        // three clusters over two distinct rows cannot converge
        assertEquals(2622, assertThrows(ZMLException.class, () -> new KMeansPP().setNormalize(false).setClustersCount(3)
                .getScaleBasedCluster(new double[][] { { 1, 1 }, { 1, 1 }, { 1, 1 }, { 6, 2 }, { 6, 2 } })).getErrorCode());
        // Without a count, a kMax of 20, above the 12 rows, gives 2699. With the Calinski-Harabasz
        // search, a kMax of 12 gives 2618.
        assertEquals(2699, assertThrows(ZMLException.class, () -> new KMeansPP().setkMax(20).getScaleBasedCluster(DATA)).getErrorCode());
        assertEquals(2618, assertThrows(ZMLException.class, () -> new KMeansPP().setChIndexBasedOptimalK(true).setkMax(12).getScaleBasedCluster(DATA)).getErrorCode());
        // A count or kMax of 1 fails in the setter itself, before any fit.
        assertEquals(2602, assertThrows(ZMLException.class, () -> new KMeansPP().setClustersCount(1)).getErrorCode());
        assertEquals(2602, assertThrows(ZMLException.class, () -> new KMeansPP().setkMax(1)).getErrorCode());
    }
}
