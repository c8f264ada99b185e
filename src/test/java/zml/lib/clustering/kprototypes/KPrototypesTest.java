/*
 * Checks KPrototypes on rows that mix numeric and categorical columns. Input is built either from
 * one string table with column index lists or from separate numeric and categorical arrays. The
 * tests cover a set count under each initialization method, a count found by the Calinski-Harabasz
 * search or grown from density seeds, the resulting centroids and quality measures, and the error
 * codes for bad input and settings. The helpers compare labels with the even and odd rows of
 * rows() without fixing the numbers clusters get.
 */
package zml.lib.clustering.kprototypes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.api.Test;

import zml.lib.clustering.kprototypes.KPrototypes.InitializationMethod;
import zml.lib.exception.InputDataException;
import zml.lib.exception.ZMLException;

class KPrototypesTest {

    // even rows and odd rows form two groups; one even row has another size
    static String[][] rows() {
        // Each call builds a new table. Columns 0 and 2 hold numbers and columns 1 and 3 hold
        // categories, and row 6 is the even row with medium.
        return new String[][] { { "1", "red", "5", "small" }, { "10", "blue", "20", "large" }, { "1.5", "red", "5.5", "small" },
                { "10.5", "blue", "21", "large" }, { "2", "red", "4.5", "small" }, { "11", "blue", "20.5", "large" },
                { "1.2", "red", "5.2", "medium" }, { "10.2", "blue", "19.5", "large" }, { "1.8", "red", "4.8", "small" },
                { "10.8", "blue", "20.2", "large" } };
    }

    static KPrototypes fromRows() throws ZMLException {
        // Columns 0 and 2 go to the numeric part and columns 1 and 3 to the categorical part.
        return new KPrototypes(rows(), new int[] { 0, 2 }, new int[] { 1, 3 });
    }

    static void assertTwoGroups(int[] labels) {
        // After that, every even row must share row 0's label and every odd row row 1's, as
        // labels[row % 2] picks.
        assertTwoGroupsOrFiner(labels);
        for (int row = 2; row < labels.length; row++) {
            assertEquals(labels[row % 2], labels[row]);
        }
    }

    /**
     * The even or odd rows may split over several clusters, but no label may be shared across the
     * two sets.
     */
    static void assertTwoGroupsOrFiner(int[] labels) {
        for (int row = 0; row < labels.length; row += 2) {
            for (int other = 1; other < labels.length; other += 2) {
                assertNotEquals(labels[row], labels[other]);
            }
        }
    }

    @ParameterizedTest
    @EnumSource(InitializationMethod.class)
    void clustersMixedRowsIntoASetCount(InitializationMethod method) throws ZMLException {
        KPrototypeResult result = fromRows().setClusterCount(2).setInitializationMethod(method).fit();
        int[] labels = result.getClusterIndexWrtData();
        assertTwoGroups(labels);
        MixedCluster first = result.getCluster().get(labels[0]);
        // Centroids come back in the original units even though normalization is on. The even rows
        // average (1 + 1.5 + 2 + 1.2 + 1.8) / 5 = 1.5 and (5 + 5.5 + 4.5 + 5.2 + 4.8) / 5 = 5.0.
        assertArrayEquals(new double[] { 1.5, 5.0 }, first.getNumericCentroid(), 1e-9);
        // medium appears in one of five even rows, so small stays the mode.
        assertArrayEquals(new String[] { "red", "small" }, first.getCategoricalCentroid());
        // The odd rows give 52.5 / 5 = 10.5 and 101.2 / 5 = 20.24.
        assertArrayEquals(new double[] { 10.5, 20.24 }, result.getCluster().get(labels[1]).getNumericCentroid(), 1e-9);
        // The even cluster scores 80; its row 6 holds the only categorical value that differs from
        // its centroid. The odd cluster scores 100, for 90 overall.
        assertEquals(90.0, result.getPurity());
        assertEquals(80.0, result.getPurityPercentagePercluster()[labels[0]]);
        assertEquals(100.0, result.getPurityPercentagePercluster()[labels[1]]);
        assertTrue(result.getChIndex() > 100);
        assertTrue(result.getDbIndex() > 0 && result.getDbIndex() < 0.2);
        assertTrue(result.getSilhouetteScore() > 0.8);
        assertTrue(result.getNormalize());
        assertTrue(result.getTotalIterations() >= 1);
    }

    @Test
    void searchesOrGrowsTheCount() throws ZMLException {
        KPrototypes searched = fromRows();
        KPrototypeResult found = searched.fit();
        assertTwoGroupsOrFiner(found.getClusterIndexWrtData());
        // A fit without a set count stores the count it found on the instance, so the two must
        // agree.
        assertEquals(searched.getClusterCount(), found.getCluster().size());
        // With density seeds and the search off, the count is grown rather than searched.
        KPrototypes grown = fromRows().setInitializationMethod(InitializationMethod.DENSITY_BASED).setChIndexBasedOptimalK(false);
        KPrototypeResult result = grown.fit();
        assertTwoGroupsOrFiner(result.getClusterIndexWrtData());
        assertEquals(grown.getClusterCount(), result.getCluster().size());
        // a row that fits several grown clusters joins one of those candidates
        int[] grownLabels = new KPrototypes(new double[][] { { 17 }, { 10 }, { 5 }, { 10 }, { 16 } },
                new String[][] { { "a" }, { "b" }, { "a" }, { "a" }, { "b" } }).setInitializationMethod(InitializationMethod.DENSITY_BASED)
                .setChIndexBasedOptimalK(false).fit().getClusterIndexWrtData();
        // Row 3 matches row 1's number, 10, but shares category a with rows 0 and 2. It must end
        // up with row 1, rows 0 and 4 must sit together, and row 2 must stand alone, three
        // clusters in all.
        assertArrayEquals(new int[] { grownLabels[0], grownLabels[1], grownLabels[2], grownLabels[1], grownLabels[0] }, grownLabels);
        assertEquals(3, Arrays.stream(grownLabels).distinct().count());

        // three repeated rows give K-means++ three seeds; the search stops there
        double[][] numeric = { { 0 }, { 0 }, { 0 }, { 10 }, { 10 }, { 10 }, { 10 }, { 20 }, { 20 }, { 20 } };
        String[][] categorical = { { "a" }, { "a" }, { "a" }, { "b" }, { "b" }, { "b" }, { "b" }, { "c" }, { "c" }, { "c" } };
        // With default settings, each run of equal rows must share one label.
        int[] labels = new KPrototypes(numeric, categorical).fit().getClusterIndexWrtData();
        assertArrayEquals(new int[] { labels[0], labels[0], labels[0], labels[3], labels[3], labels[3], labels[3], labels[7], labels[7], labels[7] }, labels);
    }

    @Test
    void densitySeedingMeasuresDistanceWithoutSign() throws ZMLException {
        // The gaps are 1 within 0 to 3 and 2 between 50 and 52, with large jumps to 50 and to 100.
        // That makes three clusters: {0 to 3}, {50, 52} and {100}. Every category is a, so only
        // the numbers decide.
        double[][] numeric = { { 0 }, { 1 }, { 2 }, { 3 }, { 50 }, { 52 }, { 100 } };
        String[][] categorical = { { "a" }, { "a" }, { "a" }, { "a" }, { "a" }, { "a" }, { "a" } };
        int[] labels = new KPrototypes(numeric, categorical).setInitializationMethod(InitializationMethod.DENSITY_BASED)
                .setClusterCount(3).fit().getClusterIndexWrtData();
        assertArrayEquals(new int[] { labels[0], labels[0], labels[0], labels[0], labels[4], labels[4], labels[6] }, labels);
        assertNotEquals(labels[0], labels[4]);
        assertNotEquals(labels[4], labels[6]);

        // a constant numeric column adds no distance
        double[][] withConstant = { { 0, 5 }, { 1, 5 }, { 2, 5 }, { 3, 5 }, { 50, 5 }, { 52, 5 }, { 100, 5 } };
        // assertArrayEquals compares exact labels, so even the cluster numbering must match the
        // one-column run.
        assertArrayEquals(labels, new KPrototypes(withConstant, categorical).setInitializationMethod(InitializationMethod.DENSITY_BASED)
                .setClusterCount(3).fit().getClusterIndexWrtData());
    }

    @Test
    void bothConstructorsGiveTheSameClusters() throws ZMLException {
        String[][] rows = rows();
        double[][] numeric = new double[rows.length][];
        String[][] categorical = new String[rows.length][];
        for (int row = 0; row < rows.length; row++) {
            // Copies columns 0 and 2 as numbers and columns 1 and 3 as categories, the same split
            // fromRows passes by index.
            numeric[row] = new double[] { Double.parseDouble(rows[row][0]), Double.parseDouble(rows[row][2]) };
            categorical[row] = new String[] { rows[row][1], rows[row][3] };
        }
        // Both paths must give identical label arrays, numbering included.
        assertArrayEquals(fromRows().setClusterCount(2).fit().getClusterIndexWrtData(),
                new KPrototypes(numeric, categorical).setClusterCount(2).fit().getClusterIndexWrtData());
    }

    @Test
    void invalidInputIsRejected() {
        // The table constructor validates at once, with 999 for null and 998 for no rows. The
        // two-array constructor checks only at fit.
        assertEquals(999, assertThrows(InputDataException.class, () -> new KPrototypes(null, new int[0], new int[0])).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class, () -> new KPrototypes(new String[0][], new int[0], new int[0])).getErrorCode());
        assertEquals(999, assertThrows(InputDataException.class, () -> new KPrototypes(null, new String[0][]).fit()).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class, () -> new KPrototypes(new double[0][], new String[0][]).fit()).getErrorCode());
        // One numeric row against two categorical rows is rejected with 2610.
        assertEquals(2610, assertThrows(ZMLException.class,
                () -> new KPrototypes(new double[][] { { 1 } }, new String[][] { { "a" }, { "b" } }).fit()).getErrorCode());
        // A count of 11 on 10 rows gives 2611.
        assertEquals(2611, assertThrows(ZMLException.class, () -> fromRows().setClusterCount(11).fit()).getErrorCode());
        // Growing the count with the search off under the default initialization gives 2313,
        // unlike the density-based runs above.
        assertEquals(2313, assertThrows(ZMLException.class, () -> fromRows().setChIndexBasedOptimalK(false).fit()).getErrorCode());
        // Gamma values of 2.5 and 0.05 both fail in the setter with 2316.
        assertEquals(2316, assertThrows(ZMLException.class, () -> new KPrototypes().setGamma(2.5)).getErrorCode());
        assertEquals(2316, assertThrows(ZMLException.class, () -> new KPrototypes().setGamma(0.05)).getErrorCode());
    }
}
