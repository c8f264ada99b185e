/*
 * The OLS regression models: LINEAR y = b0 + sum bi*xi, LOGARITHMIC y = b0 + sum bi*ln(xi),
 * EXPONENTIAL ln(y) = b0 + sum bi*xi, POWER ln(y) = b0 + sum bi*ln(xi), and POLYNOMIAL y = b0 +
 * sum bd*x^d over d = 1..degree for the single x. Each is fitted with Commons Math's OLS
 * regression, and its R squared, adjusted R squared and RMSE are taken from the predictions
 * brought back to y's own scale, so the models compare on the same scale. A model that cannot be
 * fitted gives the linear model's result, flagged as alternative, when that is allowed, and
 * otherwise an OLSException.
 */
package zml.lib.regression.ols;

import java.util.Arrays;
import java.util.function.DoubleUnaryOperator;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

import zml.lib.exception.InputDataException;

public class ModelDesign {

    public enum RegressionModel {
        LINEAR, LOGARITHMIC, EXPONENTIAL, POWER, POLYNOMIAL
    }

    private static final int UNFIT_MODEL = 2001;

    /**
     * A model fitted on the independent variables passed through xFunction (unchanged when it is
     * null), against ln(y) when logOfY.
     */
    class TransformedModel {

        private final DoubleUnaryOperator xFunction;
        private final boolean logOfY;

        TransformedModel(DoubleUnaryOperator xFunction, boolean logOfY) {
            this.xFunction = xFunction;
            this.logOfY = logOfY;
        }

        public OLSRegressionResult model(double[] dependentVariable, double[][] independentVariables, boolean isNoIntercept,
                boolean allowAlternativeModel) throws InputDataException, OLSException {
            return regression(dependentVariable, independentVariables, transform(independentVariables, xFunction), logOfY,
                    isNoIntercept, allowAlternativeModel);
        }
    }

    public class LinearModel extends TransformedModel {
        public LinearModel() {
            super(null, false);
        }
    }

    public class LogarithmicModel extends TransformedModel {
        public LogarithmicModel() {
            super(Math::log, false);
        }
    }

    public class ExponentialModel extends TransformedModel {
        public ExponentialModel() {
            super(null, true);
        }
    }

    public class PowerModel extends TransformedModel {
        public PowerModel() {
            super(Math::log, true);
        }
    }

    public class PolynomialModel {

        private final int degree;

        public PolynomialModel(int degree) {
            this.degree = degree;
        }

        public OLSRegressionResult model(double[] dependentVariable, double[][] independentVariables, boolean isNoIntercept,
                boolean allowAlternativeModel) throws InputDataException, OLSException {
            double[][] design = independentVariables == null ? null : new double[independentVariables.length][degree];
            for (int eachRow = 0; design != null && eachRow < design.length; eachRow++) {
                for (int eachDegree = 1; eachDegree <= degree; eachDegree++) {
                    design[eachRow][eachDegree - 1] = Math.pow(independentVariables[eachRow][0], eachDegree);
                }
            }
            return regression(dependentVariable, independentVariables, design, false, isNoIntercept, allowAlternativeModel);
        }
    }

    /**
     * Applies the function to every value, or copies the matrix when it is null.
     */
    private static double[][] transform(double[][] independentVariables, DoubleUnaryOperator function) {
        if (independentVariables == null) {
            return null;
        }
        return Arrays.stream(independentVariables)
                .map(eachRow -> function == null ? eachRow.clone() : Arrays.stream(eachRow).map(function).toArray())
                .toArray(double[][]::new);
    }

    /**
     * Fits y, or ln(y) when logOfY, on the design matrix and scores the predictions on y's scale.
     */
    private OLSRegressionResult regression(double[] dependentVariable, double[][] independentVariables, double[][] design,
            boolean logOfY, boolean isNoIntercept, boolean allowAlternativeModel) throws InputDataException, OLSException {
        if (dependentVariable == null || independentVariables == null) {
            throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID, "Variables cannot be null");
        }
        if (dependentVariable.length == 0) {
            throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT,
                    "Dependent variable cannot be empty");
        }
        if (independentVariables.length != dependentVariable.length) {
            throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "Independent variables must have one row per dependent value");
        }
        int population = dependentVariable.length;
        int terms = design[0].length;
        double[] target = logOfY ? Arrays.stream(dependentVariable).map(Math::log).toArray() : dependentVariable;
        String failure = null;
        double[] coefficients = null;
        if (Arrays.stream(target).anyMatch(value -> !Double.isFinite(value))
                || Arrays.stream(design).flatMapToDouble(Arrays::stream).anyMatch(value -> !Double.isFinite(value))) {
            failure = "The model's terms are not finite: a logarithm meets a value at or below 0 !";
        } else if (population - terms - 1 <= 0) {
            failure = "Too few observations for the model's terms !";
        } else {
            try {
                OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
                ols.setNoIntercept(isNoIntercept);
                ols.newSampleData(target, design);
                coefficients = ols.estimateRegressionParameters();
            } catch (MathIllegalArgumentException singularException) {
                failure = "The model's design is singular !";
            }
        }
        if (failure != null) {
            if (allowAlternativeModel) {
                return new LinearModel().model(dependentVariable, independentVariables, isNoIntercept, false)
                        .setAlternativeModel(true);
            }
            throw new OLSException(UNFIT_MODEL, failure);
        }

        int offset = isNoIntercept ? 0 : 1;
        double mean = Arrays.stream(dependentVariable).average().getAsDouble();
        double residualSquares = 0.0, totalSquares = 0.0;
        for (int eachRow = 0; eachRow < population; eachRow++) {
            double prediction = isNoIntercept ? 0.0 : coefficients[0];
            for (int eachTerm = 0; eachTerm < terms; eachTerm++) {
                prediction += coefficients[eachTerm + offset] * design[eachRow][eachTerm];
            }
            prediction = logOfY ? Math.exp(prediction) : prediction;
            residualSquares += Math.pow(dependentVariable[eachRow] - prediction, 2);
            totalSquares += Math.pow(dependentVariable[eachRow] - mean, 2);
        }
        double rSquared = 1 - residualSquares / totalSquares;
        double adjustedRSquared = 1 - (1 - rSquared) * (population - 1) / (population - terms - 1);
        return new OLSRegressionResult(coefficients, rSquared, adjustedRSquared, Math.sqrt(residualSquares / population));
    }
}
