/*
 * Checks the shared helpers. MatrixUtils covers transpose, multiply, column and row selection, and
 * string parsing. MathUtils covers sums, norms, median, mid-mean and mode. DecimalFormatUtils
 * rounding is checked, including under a locale that writes decimals with a comma. Utils covers
 * array parsing, joining, dedup, byte encoding and parameter validation. Several invalid inputs
 * are checked against their error codes.
 */
package zml.lib.utils.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.junit.jupiter.api.Test;

import zml.lib.exception.InputDataException;
import zml.lib.exception.ParameterException;

class HelpersTest {

    @Test
    void matrixHelpers() throws InputDataException {
        double[][] matrix = { { 1, 2 }, { 3, 4 }, { 5, 6 } };
        assertArrayEquals(new double[][] { { 1, 3, 5 }, { 2, 4, 6 } }, MatrixUtils.transpose(matrix));
        // Each row is dotted with (1, 2): 1 + 4 = 5, 3 + 8 = 11 and 5 + 12 = 17.
        assertArrayEquals(new double[][] { { 5 }, { 11 }, { 17 } }, MatrixUtils.multiplication(matrix, new double[][] { { 1 }, { 2 } }));
        assertArrayEquals(new double[][] { { 2 }, { 4 }, { 6 } }, MatrixUtils.removeColumns(Arrays.asList(0), matrix));
        // Keeps rows 0 and 2 in the order given.
        assertArrayEquals(new double[][] { { 1, 2 }, { 5, 6 } }, MatrixUtils.getSubMatrix(matrix, new int[] { 0, 2 }));
        // Scientific notation is parsed, so "4e2" becomes 400.
        assertArrayEquals(new double[][] { { 1.5, -2 }, { 3, 4e2 } }, MatrixUtils.convertToDoubleMatrix(new String[][] { { "1.5", "-2" }, { "3", "4e2" } }));
    }

    @Test
    void matrixHelpersRejectInvalidInput() {
        // A null matrix, an empty matrix and a cell that cannot be parsed each give 999.
        assertEquals(999, assertThrows(InputDataException.class, () -> MatrixUtils.convertToDoubleMatrix(null)).getErrorCode());
        assertEquals(999, assertThrows(InputDataException.class, () -> MatrixUtils.convertToDoubleMatrix(new String[0][0])).getErrorCode());
        assertEquals(999, assertThrows(InputDataException.class, () -> MatrixUtils.convertToDoubleMatrix(new String[][] { { "1", "one" } })).getErrorCode());
        // A 1x2 matrix times a 1x2 matrix has mismatched inner sizes and gives 997.
        assertEquals(997, assertThrows(InputDataException.class,
                () -> MatrixUtils.multiplication(new double[][] { { 1, 2 } }, new double[][] { { 1, 2 } })).getErrorCode());
        // Row index 1 is out of range for a one-row matrix and gives 999.
        assertEquals(999, assertThrows(InputDataException.class, () -> MatrixUtils.getRow(new double[][] { { 1 } }, 1)).getErrorCode());
    }

    @Test
    void mathHelpers() throws InputDataException {
        assertEquals(-2.0, MathUtils.sum(new double[] { 1, -3 }));
        assertEquals(4.0, MathUtils.absoluteSum(new double[] { 1, -3 }));
        // The L1 norm of a matrix here adds the absolute values of all cells: 1 + 2 + 3 + 4 = 10.
        assertEquals(10.0, MathUtils.l1Norm(new double[][] { { 1, -2 }, { 3, -4 } }));
        assertEquals(5.0, MathUtils.l2Norm(new double[] { 3, 4 }));
        // An even count takes the mean of the two middle values.
        assertEquals(2.5, MathUtils.median(new double[] { 1, 2, 3, 4 }));
        assertEquals(4.5, MathUtils.midMean(new double[] { 1, 2, 3, 4, 5, 6, 7, 8 }));
        // A single value is its own mid-mean.
        assertEquals(5.0, MathUtils.midMean(new double[] { 5 }));
        assertEquals(2.0, MathUtils.mode(new double[] { 2, 1, 2, 3, 2 }));
        // 1 is the only value that appears twice.
        assertEquals(1.0, MathUtils.mode(new double[] { 1, 1, 2, 3, 4 }));
        double[] unsorted = { 3, 1, 2 };
        assertEquals(2.0, MathUtils.median(unsorted));
        // The median does not reorder the caller's array.
        assertArrayEquals(new double[] { 3, 1, 2 }, unsorted);
        assertEquals(999, assertThrows(InputDataException.class, () -> MathUtils.sum(null)).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class, () -> MathUtils.median(new double[0])).getErrorCode());
    }

    @Test
    void formatsWithAPointUnderACommaLocale() throws Exception {
        Locale defaultLocale = Locale.getDefault();
        // The German default locale writes decimals with a comma. The previous default is saved so
        // the finally block can restore it for later tests.
        Locale.setDefault(Locale.GERMANY);
        // a loader of its own builds the static formats again, under the German default
        try (URLClassLoader loader = new URLClassLoader(
                new URL[] { DecimalFormatUtils.class.getProtectionDomain().getCodeSource().getLocation() }, null)) {
            // The loader has a null parent, so the class is loaded and its static formats are
            // initialized again under the German default, instead of reusing the copy already
            // loaded. The method is then called through reflection.
            Method format = loader.loadClass(DecimalFormatUtils.class.getName()).getMethod("twoDecimalFormat", Double.class);
            // The result must still be 3.14, so parsing the formatted text did not depend on the
            // comma.
            assertEquals(3.14, format.invoke(null, 3.14159));
        } finally {
            Locale.setDefault(defaultLocale);
        }
    }

    @Test
    void formatAndGeneralHelpers() throws InputDataException, ParameterException {
        assertEquals(3.14, DecimalFormatUtils.twoDecimalFormat(3.14159));
        // Rounds half up at the fourth decimal: 3.14159 becomes 3.1416.
        assertEquals(3.1416, DecimalFormatUtils.fourDecimalFormat(3.14159));
        // Positive infinity comes back as Double.MAX_VALUE.
        assertEquals(Double.MAX_VALUE, DecimalFormatUtils.fourDecimalFormat(Double.POSITIVE_INFINITY));
        assertArrayEquals(new double[] { 1.23, 0.5 }, DecimalFormatUtils.twoDecimalFormat(new double[] { 1.234, 0.5 }));
        // The second argument sets the number of decimals, here 3.
        assertEquals(2.718, DecimalFormatUtils.formatDouble(2.71828, 3));

        // Spaces around the commas are tolerated.
        assertArrayEquals(new int[] { 1, 2, 3 }, Utils.asIntArray("1, 2,3"));
        assertArrayEquals(new double[] { 1.5, 2 }, Utils.asDoubleArray("1.5;2", ";"));
        assertEquals("a,b", Utils.asString(new String[] { "a", "b" }));
        // Duplicates are dropped and first-seen order is kept.
        assertEquals(Arrays.asList(1, 2), Utils.removeDuplicate(Arrays.asList(1, 2, 1)));
        // Encoding and then decoding must give back the same bytes.
        assertArrayEquals(new byte[] { 1, 2, 3 }, Utils.getDecodedByteArray(Utils.getEncodedByteString(new byte[] { 1, 2, 3 })));
        String value = "trained";
        // When the predicate is false, the same object is returned.
        assertSame(value, Utils.validateParameter(value, Objects::isNull, 6000, "missing"));
        // When the predicate is true, a ParameterException carries the code that was passed in.
        assertEquals(6001, assertThrows(ParameterException.class,
                () -> Utils.validateParameter(null, Objects::isNull, 6001, "missing")).getErrorCode());
        // An empty array gives 998.
        assertEquals(998, assertThrows(InputDataException.class, () -> Utils.validateArray(new String[0], "names")).getErrorCode());
    }
}
