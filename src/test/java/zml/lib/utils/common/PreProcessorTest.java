/*
 * Checks that each PreProcessor encoder and the standard scaler learn from a fit call and reuse
 * what they learned in transform calls. The first element of every column list is its name, and
 * the values follow it. Values never seen in fitting get code 0 or all-zero rows. The tests cover
 * explicit category lists, transform before fit (code 6000), and columns with no values (code
 * 998).
 */
package zml.lib.utils.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import zml.lib.exception.InputDataException;
import zml.lib.exception.ParameterException;

class PreProcessorTest {

    /**
     * The values are red, blue, red and green; "color" is the column name.
     */
    private static final List<String> COLORS = Arrays.asList("color", "red", "blue", "red", "green");
    /**
     * "green" was seen in fitting and "purple" was not.
     */
    private static final List<String> NEW_COLORS = Arrays.asList("color", "green", "purple");

    @Test
    void encodersFitThenTransform() throws InputDataException, ParameterException {
        PreProcessor preProcessor = new PreProcessor();

        // categories red, blue, green: ordinal 1, 2, 3 in two bits
        assertArrayEquals(new double[] { 0, 1 }, preProcessor.binaryEncodingFit(COLORS).get(0));
        // green has code 3, written as bits 1 1, and unseen purple gives 0 0.
        assertArrayEquals(new double[] { 1, 1 }, preProcessor.binaryEncodingTransform(NEW_COLORS).get(0));
        assertArrayEquals(new double[] { 0, 0 }, preProcessor.binaryEncodingTransform(NEW_COLORS).get(1));

        // Out of four values, red occurs twice (0.5), and blue and green once each (0.25).
        assertArrayEquals(new double[] { 0.5, 0.25, 0.5, 0.25 }, preProcessor.frequencyEncodingFit(COLORS));
        // Unseen purple gets frequency 0.
        assertArrayEquals(new double[] { 0.25, 0.0 }, preProcessor.frequencyEncodingTransform(NEW_COLORS));

        // Columns follow first-seen order (red, blue, green), so blue at row 1 sets the middle
        // column.
        assertArrayEquals(new double[] { 0, 1, 0 }, preProcessor.oneHotEncodingFit(COLORS).get(1));
        assertArrayEquals(new double[] { 0, 0, 1 }, preProcessor.oneHotEncodingTransform(NEW_COLORS).get(0));
        assertArrayEquals(new double[] { 0, 0, 0 }, preProcessor.oneHotEncodingTransform(NEW_COLORS).get(1));

        // Codes follow first-seen order from 1: red 1, blue 2, green 3.
        assertArrayEquals(new double[] { 1, 2, 1, 3 }, preProcessor.ordinalEncodingFit(COLORS));
        assertArrayEquals(new double[] { 3, 0 }, preProcessor.ordinalEncodingTransform(NEW_COLORS));
        // The map is looked up by column name and lists categories in code order.
        assertEquals(Arrays.asList("red", "blue", "green"), preProcessor.getOrdinalEncodingMap("color"));

        // The mean of 1, 3, 5 is 3 and the sample deviation is 2, so the values scale to -1, 0 and
        // 1.
        assertArrayEquals(new double[] { -1, 0, 1 }, preProcessor.standardScalerFit(Arrays.asList("size", "1", "3", "5")), 1e-12);
        // The fitted mean and deviation are reused: (7 - 3) / 2 = 2.
        assertArrayEquals(new double[] { 2 }, preProcessor.standardScalerTransfrom(Arrays.asList("size", "7")), 1e-12);
    }

    @Test
    void explicitCategoriesFixTheCodes() throws InputDataException, ParameterException {
        PreProcessor preProcessor = new PreProcessor();
        List<String> levels = Arrays.asList("low", "mid", "high");
        // Explicit levels give low 1, mid 2 and high 3, and "max" is not listed, so it gets 0.
        assertArrayEquals(new double[] { 3, 2, 0 }, preProcessor.ordinalEncodingFit(Arrays.asList("level", "high", "mid", "max"), levels));
        // Column order follows the given levels, so high is the last column.
        assertArrayEquals(new double[] { 0, 0, 1 }, preProcessor.oneHotEncodingFit(Arrays.asList("level", "high"), levels).get(0));
        // high has code 3, written as bits 1 1.
        assertArrayEquals(new double[] { 1, 1 }, preProcessor.binaryEncodingFit(Arrays.asList("level", "high"), levels).get(0));

        // two categories still need two bits, so "no" (code 2) differs from an unseen value
        preProcessor.binaryEncodingFit(Arrays.asList("flag", "yes", "no"));
        List<double[]> flags = preProcessor.binaryEncodingTransform(Arrays.asList("flag", "yes", "no", "maybe"));
        // yes has code 1, written as 0 1.
        assertArrayEquals(new double[] { 0, 1 }, flags.get(0));
        assertArrayEquals(new double[] { 1, 0 }, flags.get(1));
        // Unseen "maybe" gives 0 0.
        assertArrayEquals(new double[] { 0, 0 }, flags.get(2));
    }

    @Test
    void transformBeforeFitIsRejected() {
        PreProcessor preProcessor = new PreProcessor();
        List<Executable> transforms = Arrays.asList(() -> preProcessor.binaryEncodingTransform(COLORS),
                () -> preProcessor.frequencyEncodingTransform(COLORS), () -> preProcessor.oneHotEncodingTransform(COLORS),
                () -> preProcessor.ordinalEncodingTransform(COLORS),
                () -> preProcessor.standardScalerTransfrom(Arrays.asList("size", "1")));
        for (Executable transform : transforms) {
            // Every transform called before its fit throws ParameterException with code 6000.
            assertEquals(6000, assertThrows(ParameterException.class, transform).getErrorCode());
        }
    }

    @Test
    void emptyValuesAreRejected() {
        // A column with only its name and no values gives 998.
        assertEquals(998, assertThrows(InputDataException.class,
                () -> new PreProcessor().frequencyEncodingFit(Arrays.asList("color"))).getErrorCode());
    }
}
