/*
 * Checks the single-call encoders of PreprocessingUtils. The standard scaler and frequency encoder
 * either fit or, when passed true, reuse the values they fitted earlier. It also covers binary
 * encoding and one-hot and numerical encoding against a given category array.
 */
package zml.lib.utils.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PreprocessingUtilsTest {

    /**
     * Gives each call its own modifiable list.
     */
    private static List<String> column(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Test
    void oneCallEncoders() {
        PreprocessingUtils utils = new PreprocessingUtils();

        // population deviation of 1, 3, 5 is sqrt(8/3); a query reuses the fitted values
        double deviation = Math.sqrt(8.0 / 3);
        // The values 1, 3, 5 lie -2, 0 and 2 from the mean 3.
        assertArrayEquals(new double[] { -2 / deviation, 0, 2 / deviation }, utils.standardScaler(column("size", "1", "3", "5"), false), 1e-12);
        // Passing true reuses mean 3 and the fitted deviation, so 7 gives 4 / deviation.
        assertArrayEquals(new double[] { 4 / deviation }, utils.standardScaler(column("size", "7"), true), 1e-12);
        // A constant column with zero deviation gives zeros.
        assertArrayEquals(new double[] { 0, 0 }, utils.standardScaler(column("constant", "4", "4"), false));

        List<double[]> bits = utils.binaryEncoding(column("color", "red", "blue", "red"));
        // The test expects 12 arrays for this three-value column and checks the last two.
        assertEquals(12, bits.size());
        assertArrayEquals(new double[] { 1, 0, 1 }, bits.get(11));
        assertArrayEquals(new double[] { 0, 1, 0 }, bits.get(10));

        // Out of three values, red occurs twice and blue once.
        assertArrayEquals(new double[] { 2.0 / 3, 1.0 / 3, 2.0 / 3 }, utils.frequencyEncoding(column("color", "red", "blue", "red"), false), 1e-12);
        // Passing true reuses the fitted counts, so blue gives 1/3 and unseen green gives 0.
        assertArrayEquals(new double[] { 1.0 / 3, 0 }, utils.frequencyEncoding(column("color", "blue", "green"), true), 1e-12);

        List<double[]> oneHot = utils.oneHotEncoding(column("color", "blue", "red", "pink"), new String[] { "red", "blue" });
        assertArrayEquals(new double[] { 1, 0, 0 }, oneHot.get(0));
        assertArrayEquals(new double[] { 0, 1, 0 }, oneHot.get(1));

        // Codes are positions in the given array plus one: red 1, blue 2, and unlisted pink 0.
        assertArrayEquals(new double[] { 2, 1, 0 }, utils.numericalEncoding(column("color", "blue", "red", "pink"), new String[] { "red", "blue" }));
    }
}
