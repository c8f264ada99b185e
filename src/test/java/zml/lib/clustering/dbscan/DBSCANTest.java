/*
 * Checks DBSCAN on small two-dimensional sets with given, duplicated and estimated parameters, and
 * its rejection of invalid ones; label 0 marks an outlier and clusters are numbered from 1.
 */
package zml.lib.clustering.dbscan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import zml.lib.exception.ZMLException;

class DBSCANTest {

    /**
     * Two unit squares with their centres, near the origin and near (10, 10), plus an isolated
     * point at (50, 50).
     */
    static final double[][] DATA = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 }, { 0.5, 0.5 }, { 10, 10 }, { 10, 11 },
            { 11, 10 }, { 11, 11 }, { 10.5, 10.5 }, { 50, 50 } };

    @Test
    void clustersWithGivenParameters() throws ZMLException {
        DBSCAN dbscan = new DBSCAN().setEps(2).setMinPts(3);
        dbscan.cluster(DATA);
        int[] labels = dbscan.getClusterLabels();
        assertEquals(2, dbscan.getClusters().size());
        // Rows 0 to 4 form the first square and rows 5 to 9 the second, so each step checks one
        // row of each group.
        for (int row = 1; row < 5; row++) {
            assertEquals(labels[0], labels[row]);
            assertEquals(labels[5], labels[row + 5]);
        }
        assertNotEquals(labels[0], labels[5]);
        assertTrue(labels[0] > 0 && labels[5] > 0);
        // The point at (50, 50) lies far beyond eps 2 from every other row, so it gets label 0.
        assertEquals(0, labels[10]);
        assertEquals(1, dbscan.getOutliers().size());
        assertArrayEquals(DATA[10], dbscan.getOutliers().get(0));

        // with epsilon alone set, minPts is estimated for it
        DBSCAN epsilonOnly = new DBSCAN().setEps(2);
        epsilonOnly.cluster(DATA);
        // The estimated minPts must give exactly the labels of the run with minPts 3.
        assertArrayEquals(labels, epsilonOnly.getClusterLabels());
    }

    @Test
    void equalRowsStayDistinctPoints() throws ZMLException {
        // Identical rows lie at distance 0 from each other, so the three of them reach minPts 2
        // and form one cluster, while (9, 9) stays noise.
        double[][] data = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 9, 9 } };
        DBSCAN dbscan = new DBSCAN().setEps(1).setMinPts(2);
        dbscan.cluster(data);
        assertArrayEquals(new int[] { 1, 1, 1, 0 }, dbscan.getClusterLabels());
        assertEquals(3, dbscan.getClusters().get(0).size());
    }

    @Test
    void estimatesItsParameters() throws ZMLException {
        double[][] data = { { 0.5, 0.3 }, { 0.3, -1.5 }, { 1.4, 2.1 }, { -1.0, 1.0 }, { -0.5, 0.7 }, { 0.0, -1.1 },
                { 1.3, 1.4 }, { 0.8, 1.2 }, { 8.8, 9.8 }, { 9.7, 8.9 }, { 10.6, 9.7 }, { 9.1, 10.5 }, { 10.2, 9.4 },
                { 9.5, 7.9 }, { 9.7, 10.0 }, { 9.4, 10.4 }, { 40.0, 40.0 } };
        DBSCAN dbscan = new DBSCAN();
        dbscan.cluster(data);
        assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 0 }, dbscan.getClusterLabels());
        assertEquals(2, dbscan.getClusters().size());
        assertEquals(1, dbscan.getOutliers().size());
        // The getters still return the unset markers -1 and NaN after clustering, so estimated
        // values are not kept in them.
        assertEquals(-1, dbscan.getMinPts());
        assertTrue(Double.isNaN(dbscan.getEps()));
        // with minPts alone set, epsilon is estimated
        DBSCAN minPtsOnly = new DBSCAN().setMinPts(3);
        minPtsOnly.cluster(data);
        assertArrayEquals(dbscan.getClusterLabels(), minPtsOnly.getClusterLabels());

        // two estimated parameter sets find one blob each; labels run on across the sets
        double[][] twoSets = { { 1.4, -0.6 }, { 1.4, 0.1 }, { 1.2, -1.0 }, { 2.3, -0.2 }, { 0.6, -1.0 }, { 14.7, 0.5 },
                { 18.2, 1.9 }, { 14.5, -0.3 }, { 12.9, -1.7 }, { 80, -60 } };
        // The same instance is reused; this run's labels replace the earlier ones.
        dbscan.cluster(twoSets);
        assertEquals(2, dbscan.getClusters().size());
        assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 2, 2, 2, 2, 0 }, dbscan.getClusterLabels());
    }

    @Test
    void invalidParametersAreRejected() {
        // Error code 2611 rejects a zero or NaN eps; 2610 rejects minPts 1, while minPts 2 is
        // accepted above.
        assertEquals(2611, assertThrows(ZMLException.class, () -> new DBSCAN().setEps(0)).getErrorCode());
        assertEquals(2611, assertThrows(ZMLException.class, () -> new DBSCAN().setEps(Double.NaN)).getErrorCode());
        assertEquals(2610, assertThrows(ZMLException.class, () -> new DBSCAN().setMinPts(1)).getErrorCode());
    }
}
