/*
 * Checks that HierarchicalClustering turns string records into a merge history and a chosen cut,
 * under every linkage criterion and every text dissimilarity measure. Each fit returns one
 * cluster-data level per merge, 1-based labels and index lists, and a cut at the level with the
 * highest Dunn index. Bad input is rejected with error code 999 or 998.
 */
package zml.lib.clustering.hierarchical;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import zml.lib.clustering.hierarchical.HierarchicalClustering.DissimilarityMeasure;
import zml.lib.clustering.hierarchical.HierarchicalClustering.LinkageCriterion;
import zml.lib.exception.InputDataException;

class HierarchicalClusteringTest {

    /**
     * Two tight triples of two-column numbers, near (1, 1) and (8, 8), lie far enough apart that
     * every linkage must cut between rows 3 and 4.
     */
    static final String[][] NUMERIC = { { "1", "1" }, { "1.5", "1.2" }, { "1.2", "1.6" }, { "8", "8" }, { "8.5", "8.2" },
            { "8.2", "8.6" } };

    @ParameterizedTest
    @EnumSource(LinkageCriterion.class)
    void clustersNumericRecords(LinkageCriterion criterion) throws InputDataException {
        HierarchicalClusteringResult result = new HierarchicalClustering().setLinkageCriterion(criterion).fit(NUMERIC);
        assertArrayEquals(new int[] { 1, 1, 1, 2, 2, 2 }, result.getClusterResults());
        assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4, 5, 6)), result.getOptimalClusterIndices());
        assertTrue(result.getDunnIndex() > 1);
        assertTrue(result.getOptimalClusteredDistance() > 0);
        // Six records give five merges and so five levels, and the last one, at index 4, holds a
        // single cluster of every record.
        assertEquals(NUMERIC.length - 1, result.getClusterData().size());
        assertEquals(1, result.getClusterData().get(NUMERIC.length - 2).getClusterIndices().size());
    }

    @Test
    void mergeDistancesFollowTheLinkage() throws InputDataException {
        String[][] records = { { "0" }, { "1" }, { "3" }, { "7" } };
        // Distances from the merged {0, 1} to 3 are worked out as follows. Single link takes
        // min(3, 2) = 2, complete link takes the max, 3, and average link gives (3 + 2) / 2 = 2.5.
        // Ward multiplies sqrt(2 * 2 * 1 / 3) by the centroid gap of 2.5, which gives sqrt(25/3).
        double[] expected = { 2, 3, 2.5, Math.sqrt(25.0 / 3) };
        LinkageCriterion[] criteria = { LinkageCriterion.SINGLE_LINK, LinkageCriterion.COMPLETE_LINK,
                LinkageCriterion.AVERAGE_LINK, LinkageCriterion.WARD_LINK };
        for (int each = 0; each < criteria.length; each++) {
            HierarchicalClusteringResult result = new HierarchicalClustering().setLinkageCriterion(criteria[each]).fit(records);
            // Records 0 and 1 lie 1 apart, the closest pair, so the first level's distance is 1
            // under every criterion.
            assertEquals(1.0, result.getClusterData().get(0).getClusteredDistance(), 1e-12);
            assertEquals(expected[each], result.getClusterData().get(1).getClusteredDistance(), 1e-12);
            // Record 7 stays alone at the second level because every criterion puts it at least 4
            // from the rest, above each value in expected.
            assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4)),
                    result.getClusterData().get(1).getClusterIndices());
        }
        // levels of 3 and 2 clusters have Dunn indices 2/1 and 4/3: the first is optimal
        HierarchicalClusteringResult single = new HierarchicalClustering().setLinkageCriterion(LinkageCriterion.SINGLE_LINK).fit(records);
        assertEquals(2.0, single.getDunnIndex(), 1e-12);
        // The three-cluster level is {0, 1}, {3} and {7}, labelled 1, 1, 2, 3.
        assertArrayEquals(new int[] { 1, 1, 2, 3 }, single.getClusterResults());
    }

    @ParameterizedTest
    @EnumSource(DissimilarityMeasure.class)
    void clustersTextRecords(DissimilarityMeasure measure) throws InputDataException {
        // The names form two families of spelling variants, and AVERAGE_LINK must keep each family
        // together whatever measure compares the strings.
        String[][] names = { { "jonathan" }, { "jonathon" }, { "johnathan" }, { "margaret" }, { "margarette" }, { "margret" } };
        HierarchicalClusteringResult result = new HierarchicalClustering().setNumeric(false).setDissimilarityMeasure(measure)
                .setLinkageCriterion(LinkageCriterion.AVERAGE_LINK).fit(names);
        assertArrayEquals(new int[] { 1, 1, 1, 2, 2, 2 }, result.getClusterResults());
    }

    @Test
    void invalidRecordsAreRejected() {
        HierarchicalClustering clustering = new HierarchicalClustering();
        // Null input and a non-numeric value in numeric mode share code 999. No records and only
        // two records share code 998.
        assertEquals(999, assertThrows(InputDataException.class, () -> clustering.fit(null)).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class, () -> clustering.fit(new String[0][])).getErrorCode());
        assertEquals(999, assertThrows(InputDataException.class, () -> clustering.fit(new String[][] { { "1" }, { "x" }, { "2" } })).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class, () -> clustering.fit(new String[][] { { "1" }, { "2" } })).getErrorCode());
        // Text mode applies the same null and record-count checks.
        HierarchicalClustering text = new HierarchicalClustering().setNumeric(false);
        assertEquals(999, assertThrows(InputDataException.class, () -> text.fit(null)).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class, () -> text.fit(new String[][] { { "a" }, { "b" } })).getErrorCode());
    }
}
