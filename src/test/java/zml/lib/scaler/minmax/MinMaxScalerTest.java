/*
 * Checks a min-max scaler fitted from a series. Its transform maps v to (v - min) / (max - min),
 * and inverseTransform maps scaled values back. A static helper scales a series against its own
 * bounds, and setters replace either bound after fitting. The tests also cover a constant series
 * with zero range and the error codes for invalid input.
 */
package zml.lib.scaler.minmax;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import zml.lib.exception.InputDataException;
import zml.lib.exception.ZMLException;

class MinMaxScalerTest {

    @Test
    void scalesAndInverts() throws ZMLException {
        MinMaxScaler scaler = new MinMaxScaler(new double[] { 10, 30, 20, 50 });
        assertEquals(10.0, scaler.getMin());
        assertEquals(50.0, scaler.getMax());
        double[] scaled = scaler.transform(new double[] { 10, 30, 60 });
        // With min 10 and max 50, 30 gives 20 / 40 = 0.5 and 60 gives 50 / 40 = 1.25, so values
        // past max are not clipped to 1.
        assertArrayEquals(new double[] { 0, 0.5, 1.25 }, scaled, 1e-12);
        assertArrayEquals(new double[] { 10, 30, 60 }, scaler.inverseTransform(scaled), 1e-12);
        assertArrayEquals(new double[] { 0, 0.5, 0.25, 1 }, MinMaxScaler.minMaxScaling(new double[] { 10, 30, 20, 50 }), 1e-12);
        // With the flag set to true, the series { 50, 10 } is accepted and min still comes out as
        // its smaller value.
        assertEquals(10.0, new MinMaxScaler(new double[] { 50, 10 }, true).getMin());

        // a new bound changes the range that transform and inverseTransform use
        MinMaxScaler bounded = new MinMaxScaler(new double[] { -4, 6, 1, 16 });
        bounded.setMax(36);
        // After setMax the range is -4..36, so 36 gives 40 / 40 = 1 and 16 gives 20 / 40 = 0.5.
        assertArrayEquals(new double[] { 1.0, 0.5 }, bounded.transform(new double[] { 36, 16 }), 1e-12);
        bounded.setMin(6);
        // With bounds 6..36, inverting 1 gives 6 + 1 * 30 = 36.
        assertArrayEquals(new double[] { 36 }, bounded.inverseTransform(new double[] { 1 }), 1e-12);
    }

    @Test
    void constantSeriesScalesToZeroAndInvertsToItsValue() throws InputDataException {
        MinMaxScaler scaler = new MinMaxScaler(new double[] { 7, 7, 7 });
        // A zero range maps every input to 0, including 9, which lies outside the fitted series.
        assertArrayEquals(new double[] { 0, 0 }, scaler.transform(new double[] { 7, 9 }));
        // Inverting returns the constant for any scaled value.
        assertArrayEquals(new double[] { 7, 7 }, scaler.inverseTransform(new double[] { 0, 0.3 }));
        assertArrayEquals(new double[] { 0, 0 }, MinMaxScaler.minMaxScaling(new double[] { 4, 4 }));
    }

    @Test
    void invalidSeriesIsRejected() {
        // Error codes: 999 for a null series, 998 for a single value, and 1000 for { 1, 2 } with
        // the flag set to false.
        assertEquals(999, assertThrows(InputDataException.class, () -> new MinMaxScaler(null)).getErrorCode());
        assertEquals(998, assertThrows(InputDataException.class, () -> MinMaxScaler.minMaxScaling(new double[] { 1 }))
                .getErrorCode());
        assertEquals(1000, assertThrows(ZMLException.class, () -> new MinMaxScaler(new double[] { 1, 2 }, false))
                .getErrorCode());
    }
}
