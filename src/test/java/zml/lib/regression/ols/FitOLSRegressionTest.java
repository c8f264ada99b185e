/*
 * Checks FitOLSRegression, which fits the configured regression models to y and X and returns the
 * one it picks, along with coefficients, fit measures and a polynomial degree. The tests use data
 * generated from each model form. They also cover the polynomial degree search and configured
 * degrees, reuse of one instance, fallback to the linear model when a model cannot be fitted, and
 * the error codes for bad settings and sizes. The helpers build targets from the single column of
 * X and restrict the model set to the order given.
 */
package zml.lib.regression.ols;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.function.DoubleUnaryOperator;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import zml.lib.exception.InputDataException;
import zml.lib.exception.ParameterException;
import zml.lib.exception.ZMLException;
import zml.lib.regression.ols.ModelDesign.RegressionModel;

class FitOLSRegressionTest {

    /**
     * Ten one-column rows holding the values 1 to 10.
     */
    static final double[][] X = IntStream.rangeClosed(1, 10).mapToObj(x -> new double[] { x }).toArray(double[][]::new);

    static double[] y(DoubleUnaryOperator function) {
        return Arrays.stream(X).mapToDouble(row -> function.applyAsDouble(row[0])).toArray();
    }

    static FitOLSRegression only(RegressionModel... models) {
        // LinkedHashSet keeps the models in the order passed and drops duplicates.
        return new FitOLSRegression().setRegressionModels(new LinkedHashSet<>(Arrays.asList(models)));
    }

    @Test
    void picksTheLinearModel() throws ZMLException {
        OLSRegressionResult result = new FitOLSRegression().fit(y(x -> 2 * x + 1), X);
        assertEquals(RegressionModel.LINEAR, result.getRegressionModel());
        // Coefficients list the intercept first, so 2x + 1 gives {1, 2}.
        assertArrayEquals(new double[] { 1, 2 }, result.getCoefficients(), 1e-9);
        assertEquals(1.0, result.getCorrectedAdjustedRSquared(), 1e-12);
        assertEquals(0.0, result.getCorrectedRMSE(), 1e-9);
        // Any model other than polynomial reports degree -1.
        assertEquals(-1, result.getDegree());
        assertFalse(result.isAlternativeModel());
    }

    @Test
    void picksTheNonLinearModels() throws ZMLException {
        OLSRegressionResult exponential = new FitOLSRegression().fit(y(x -> 3 * Math.exp(0.5 * x)), X);
        assertEquals(RegressionModel.EXPONENTIAL, exponential.getRegressionModel());
        // The exponential fit is linear in ln y: ln(3 * e^(0.5x)) = ln 3 + 0.5x.
        assertArrayEquals(new double[] { Math.log(3), 0.5 }, exponential.getCoefficients(), 1e-9);
        // the polynomial degree search leaves the models listed after it their own degree
        assertEquals(RegressionModel.EXPONENTIAL, only(RegressionModel.POLYNOMIAL, RegressionModel.EXPONENTIAL)
                .fit(y(x -> 3 * Math.exp(0.5 * x)), X).getRegressionModel());
        // a configured degree goes to the polynomial model alone
        assertEquals(RegressionModel.EXPONENTIAL, new FitOLSRegression().setDegree(2).fit(y(x -> 3 * Math.exp(0.5 * x)), X).getRegressionModel());
        // The cubic x^3 is fitted at the configured degree 2 rather than searched.
        assertEquals(2, only(RegressionModel.POLYNOMIAL, RegressionModel.LINEAR).setDegree(2).fit(y(x -> x * x * x), X).getDegree());

        OLSRegressionResult power = only(RegressionModel.POWER, RegressionModel.LINEAR).fit(y(x -> 2 * Math.pow(x, 3)), X);
        assertEquals(RegressionModel.POWER, power.getRegressionModel());
        // ln(2x^3) = ln 2 + 3 ln x, so the coefficients are ln 2 and 3.
        assertArrayEquals(new double[] { Math.log(2), 3 }, power.getCoefficients(), 1e-9);

        OLSRegressionResult logarithmic = only(RegressionModel.LOGARITHMIC, RegressionModel.LINEAR).fit(y(x -> 4 + 2 * Math.log(x)), X);
        assertEquals(RegressionModel.LOGARITHMIC, logarithmic.getRegressionModel());
        // 4 + 2 ln x is linear in ln x, which gives {4, 2}.
        assertArrayEquals(new double[] { 4, 2 }, logarithmic.getCoefficients(), 1e-9);

        double[] quadratic = y(x -> x * x - 4 * x);
        OLSRegressionResult searched = only(RegressionModel.POLYNOMIAL).fit(quadratic, X);
        assertEquals(RegressionModel.POLYNOMIAL, searched.getRegressionModel());
        assertEquals(2, searched.getDegree());
        // Polynomial coefficients run from the constant term upward: x^2 - 4x is 0 - 4x + 1 * x^2.
        assertArrayEquals(new double[] { 0, -4, 1 }, searched.getCoefficients(), 1e-9);
        // a fit on two variables leaves the polynomial model in the configured set
        FitOLSRegression reused = new FitOLSRegression();
        reused.fit(new double[] { 3, 3, 8, 7, 10, 7 }, new double[][] { { 1, 2 }, { 2, 1 }, { 3, 5 }, { 4, 3 }, { 5, 5 }, { 6, 1 } });
        // The later one-variable fit on the same instance must still be able to pick the
        // polynomial model for the quadratic.
        assertEquals(RegressionModel.POLYNOMIAL, reused.fit(quadratic, X).getRegressionModel());
        // the search stops at the degree bound of 10 observations, 8
        assertEquals(8, only(RegressionModel.POLYNOMIAL).setAllowAlternativeModel(false).fit(y(Math::exp), X).getDegree());
        OLSRegressionResult direct = only(RegressionModel.POLYNOMIAL).setDegree(2).fit(quadratic, X);
        assertEquals(2, direct.getDegree());
        // An exact quadratic at degree 2 leaves no residual, so the corrected R squared is 1.
        assertEquals(1.0, direct.getCorrectedRSquared(), 1e-12);
    }

    @Test
    void unfitModelsFallBackToLinearOrFail() throws ZMLException {
        double[][] withZero = { { 0 }, { 1 }, { 2 }, { 3 }, { 4 } };
        double[] y = { 1, 3, 5, 7, 9 };
        OLSRegressionResult fallback = only(RegressionModel.LOGARITHMIC).fit(y, withZero);
        // ln 0 is undefined, so the logarithmic model cannot use x = 0. The fit falls back to
        // LINEAR and flags it as the alternative, and y = 2x + 1 gives {1, 2}.
        assertEquals(RegressionModel.LINEAR, fallback.getRegressionModel());
        assertTrue(fallback.isAlternativeModel());
        assertArrayEquals(new double[] { 1, 2 }, fallback.getCoefficients(), 1e-9);
        // With the fallback off, the same data throws instead.
        assertThrows(OLSException.class, () -> only(RegressionModel.LOGARITHMIC).setAllowAlternativeModel(false).fit(y, withZero));
        // A target of -1 has no logarithm, so the exponential model fails as well.
        assertThrows(OLSException.class, () -> only(RegressionModel.EXPONENTIAL).setAllowAlternativeModel(false)
                .fit(new double[] { -1, 2, 3, 4 }, new double[][] { { 1 }, { 2 }, { 3 }, { 4 } }));
        // Two observations are too few for a linear fit; the default model set reports this with
        // code 2007.
        assertThrows(OLSException.class, () -> only(RegressionModel.LINEAR).fit(new double[] { 1, 2 }, new double[][] { { 1 }, { 2 } }));
        assertEquals(2007, assertThrows(OLSException.class,
                () -> new FitOLSRegression().fit(new double[] { 1, 2 }, new double[][] { { 1 }, { 2 } })).getErrorCode());
    }

    @Test
    void invalidSettingsAreRejected() {
        double[][] twoVariables = { { 1, 2 }, { 2, 1 }, { 3, 5 }, { 4, 3 } };
        // The polynomial model takes only one variable, so two columns give 2005.
        assertEquals(2005, assertThrows(ParameterException.class,
                () -> only(RegressionModel.POLYNOMIAL).fit(new double[] { 1, 2, 3, 4 }, twoVariables)).getErrorCode());
        // A degree set while only LINEAR is configured gives 2011, and a negative degree fails in
        // the setter with 2000.
        assertEquals(2011, assertThrows(ParameterException.class, () -> only(RegressionModel.LINEAR).setDegree(2).fit(y(x -> x), X)).getErrorCode());
        assertEquals(2000, assertThrows(ParameterException.class, () -> new FitOLSRegression().setDegree(-1)).getErrorCode());
        // An empty model set gives 2004, and two targets against ten rows give 997.
        assertEquals(2004, assertThrows(ParameterException.class, () -> only().fit(y(x -> x), X)).getErrorCode());
        assertEquals(997, assertThrows(InputDataException.class, () -> only(RegressionModel.LINEAR).fit(new double[] { 1, 2 }, X)).getErrorCode());
    }
}
