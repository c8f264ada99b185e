/*
 * Holds one fitted OLS regression model: its form, the polynomial degree (-1 for the other
 * forms), the coefficients with the intercept first when there is one, and the R squared, adjusted
 * R squared and RMSE of its predictions on the dependent variable's own scale. The alternative
 * model flag says that the linear model was fitted in place of the one requested.
 */
package zml.lib.regression.ols;

import zml.lib.regression.ols.ModelDesign.RegressionModel;

public class OLSRegressionResult {

    private RegressionModel regressionModel = null;
    private int degree = -1;
    private final double[] coefficients;
    private final double correctedRSquared;
    private final double correctedAdjustedRSquared;
    private final double correctedRMSE;
    private boolean alternativeModel = false;

    OLSRegressionResult(double[] coefficients, double correctedRSquared, double correctedAdjustedRSquared, double correctedRMSE) {
        this.coefficients = coefficients;
        this.correctedRSquared = correctedRSquared;
        this.correctedAdjustedRSquared = correctedAdjustedRSquared;
        this.correctedRMSE = correctedRMSE;
    }

    public RegressionModel getRegressionModel() {
        return regressionModel;
    }

    protected OLSRegressionResult setRegressionModel(RegressionModel regressionModel) {
        this.regressionModel = regressionModel;
        return this;
    }

    public int getDegree() {
        return degree;
    }

    protected OLSRegressionResult setDegree(int degree) {
        this.degree = degree;
        return this;
    }

    public double[] getCoefficients() {
        return coefficients;
    }

    public double getCorrectedRSquared() {
        return correctedRSquared;
    }

    public double getCorrectedAdjustedRSquared() {
        return correctedAdjustedRSquared;
    }

    public double getCorrectedRMSE() {
        return correctedRMSE;
    }

    public boolean isAlternativeModel() {
        return alternativeModel;
    }

    protected OLSRegressionResult setAlternativeModel(boolean alternativeModel) {
        this.alternativeModel = alternativeModel;
        return this;
    }
}
