/*
 * Fits ordinary least squares regressions of several functional forms and returns the single best
 * one. Chained setters store the options that the public fit passes on. The set-level fit checks
 * the model set, returns early when one model is fully determined, and otherwise fits every
 * candidate, searching polynomial degrees upward while adjusted R squared improves. Results are
 * ranked by adjusted R squared, floored to zero below 0.5, with ties at the top broken by RMSE.
 * The per-model fit delegates to ModelDesign's inner model classes and relabels any alternative
 * model it returns as LINEAR.
 */
package zml.lib.regression.ols;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.TreeSet;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

import zml.lib.exception.InputDataException;
import zml.lib.exception.ParameterException;
import zml.lib.regression.ols.ModelDesign.RegressionModel;

public class FitOLSRegression {

    /**
     * Adjusted R squared values below this count as zero, so weak fits tie with each other rather
     * than being ranked.
     */
    private static final double ARS_SIGNIFICANCE_LOWER_BOUND=0.5;

    private boolean isNoIntercept;
    private boolean allowAlternativeModel;
    private int degree;
    private LinkedHashSet<ModelDesign.RegressionModel> regressionModels;

    public FitOLSRegression(){
        this.isNoIntercept=false;
        this.allowAlternativeModel=true;
        // -1 means no degree was chosen; it lets the polynomial degree be searched, and it is the
        // only value the non-polynomial models accept.
        this.degree=-1;
        this.regressionModels = new LinkedHashSet<>(Arrays.asList(RegressionModel.values()));
    }

    public OLSRegressionResult fit(double[] dependentVariable, double[][] independentVariables) throws ParameterException, InputDataException, OLSException {
        return fit(dependentVariable, independentVariables,regressionModels,degree,isNoIntercept,allowAlternativeModel);
    }

    public FitOLSRegression setNoIntercept(boolean isNoIntercept) {
        this.isNoIntercept = isNoIntercept;
        return this;
    }

    public FitOLSRegression setAllowAlternativeModel(boolean allowAlternativeModel) {
        this.allowAlternativeModel = allowAlternativeModel;
        return this;
    }

    public FitOLSRegression setDegree(Integer degree) throws ParameterException {
        // Zero passes this check but is rejected later when polynomial is the only model.
        if(degree < 0)
            throw new ParameterException(2000, "degree cannot be negative !");
        this.degree = degree;
        return this;
    }

    public FitOLSRegression setRegressionModels(LinkedHashSet<RegressionModel> regressionModels) {
        this.regressionModels = regressionModels;
        return this;
    }

    private OLSRegressionResult fit(double[] dependentVariable, double[][] independentVariables, LinkedHashSet<ModelDesign.RegressionModel> models, int degree, boolean isNoIntercept, boolean allowAlternativeModel) throws ParameterException, InputDataException, OLSException {
        // A null or empty set falls back to every model, but only when alternative models are
        // disabled; with the default setting this throws.
        if(models == null || models.size() == 0) {
            if(allowAlternativeModel)
                throw new ParameterException(2004,
                        "allowAlternativeModel is not applicable when no model is specified !");
            models = new LinkedHashSet<>(Arrays.asList(RegressionModel.values()));
        }
        // Polynomial fitting supports one independent variable only: it is an error when
        // polynomial is the sole model, and otherwise it is dropped from a copy, so the configured
        // set keeps it for later fits.
        if(independentVariables[0].length > 1 && models.contains(ModelDesign.RegressionModel.POLYNOMIAL)) {
            if(models.size() == 1)
                throw new ParameterException(2005, "Not Supporting Multiple Polynomial Regression !");
            models = new LinkedHashSet<>(models);
            models.remove(ModelDesign.RegressionModel.POLYNOMIAL);
        }
        // A single non-polynomial model, or polynomial with a chosen degree, is fitted directly
        // and returned without ranking; polynomial with degree -1 falls through to the degree
        // search.
        if(models.size() == 1) {
            if(!models.contains(ModelDesign.RegressionModel.POLYNOMIAL))
                return fit(dependentVariable,independentVariables,models.toArray(new RegressionModel[0])[0],degree,isNoIntercept,allowAlternativeModel);
            else if(degree != -1) {
                if(degree==0)
                    throw new ParameterException(2006, "degree cannot be 0 when polynomial regression is chosen !");
                return fit(dependentVariable,independentVariables,RegressionModel.POLYNOMIAL,degree,isNoIntercept,allowAlternativeModel);
            }
        }
        MultiValuedMap<Double,OLSRegressionResult> adjRSqMap = new ArrayListValuedHashMap<>();
        MultiValuedMap<Double,OLSRegressionResult> rmseMap = new ArrayListValuedHashMap<>();
        OLSRegressionResult regressionResult=null;
        for(RegressionModel eachModel : models) {
            // Any exception from a model is swallowed, and that model is simply absent from the
            // ranking. A configured degree goes to the polynomial model alone, which then skips the
            // search; the other models take -1.
            try{
                if(eachModel.equals(RegressionModel.POLYNOMIAL) && degree == -1) {
                    OLSRegressionResult previousRegressionResult = null;
                    // The search runs on its own degree.
                    int searchedDegree=1;
                    regressionResult = fit(dependentVariable,independentVariables,eachModel,searchedDegree,isNoIntercept,allowAlternativeModel);
                    double currentAdjustedRSq = positiveAdjustedRSquared(regressionResult.getCorrectedAdjustedRSquared());
                    double previousAdjustedRSq = Double.NEGATIVE_INFINITY;
                    // Caps the degree at the number of observations less two, the highest that
                    // leaves adjusted R squared a degree of freedom, and at 9; 6 observations give
                    // a bound of 4.
                    int degreeUpperBound= Math.min(dependentVariable.length-2, 9);
                    // Raises the degree while the floored adjusted R squared strictly rises: 0.7
                    // at degree 1, 0.8 at 2 and 0.75 at 3 stop the loop at degree 3, the decrement
                    // yields 2, and the degree-2 result is kept. If degree 1 scores 0, degree 2
                    // cannot beat it, so degree 1 is kept.
                    while(searchedDegree <=  degreeUpperBound && currentAdjustedRSq > previousAdjustedRSq) {
                        previousRegressionResult = regressionResult;
                        previousAdjustedRSq = currentAdjustedRSq;
                        searchedDegree++;
                        // The bound is fitted, but no degree beyond it
                        if(searchedDegree > degreeUpperBound)
                            break;
                        regressionResult = fit(dependentVariable,independentVariables,eachModel,searchedDegree,isNoIntercept,allowAlternativeModel);
                        currentAdjustedRSq =positiveAdjustedRSquared(regressionResult.getCorrectedAdjustedRSquared());
                    }
                    searchedDegree--;
                    regressionResult = previousRegressionResult.setDegree(searchedDegree);
                }else
                    regressionResult = fit(dependentVariable,independentVariables,eachModel,eachModel.equals(RegressionModel.POLYNOMIAL) ? degree : -1,isNoIntercept,allowAlternativeModel);
                // Each result is keyed both by floored adjusted R squared and by RMSE; the
                // multimaps keep every result that shares a key.
                adjRSqMap.put(positiveAdjustedRSquared(regressionResult.getCorrectedAdjustedRSquared()), regressionResult);
                rmseMap.put(regressionResult.getCorrectedRMSE(),regressionResult);
            }
            catch(Exception ignored){ }
        }
        TreeSet<Double> sortedAdjRSq = new TreeSet<>(adjRSqMap.keySet());
        TreeSet<Double> sortedRmse = new TreeSet<>(rmseMap.keySet());
        // throw exception if no model was generated
        if(adjRSqMap.isEmpty()&&rmseMap.isEmpty())
            throw new OLSException(2007, "Could not generate appropriate regression model !");
        // if more than one result has the same highest adjusted rsq choose the one that has lowest RMSE
        else if(adjRSqMap.get(sortedAdjRSq.last()).size()>1){
            // When several results share the highest adjusted R squared, the one among them with
            // the lowest RMSE is returned; among equal keys the first inserted wins.
            return sortedRmse.stream().flatMap(eachRmse -> rmseMap.get(eachRmse).stream())
                    .filter(adjRSqMap.get(sortedAdjRSq.last())::contains).findFirst().get();
        }
        // choose result with largest adjusted rsq
        return adjRSqMap.get((sortedAdjRSq.last())).toArray(new OLSRegressionResult[0])[0];
    }

    private OLSRegressionResult fit(double[] dependentVariable, double[][] independentVariables, RegressionModel regressionModel, int degree, boolean isNoIntercept, boolean allowAlternativeModel) throws ParameterException, InputDataException, OLSException {
        ModelDesign modelDesign = new ModelDesign();
        OLSRegressionResult queryResult=null;
        // Only POLYNOMIAL accepts a degree; the other models throw unless degree is -1.
        switch (regressionModel) {
            case LOGARITHMIC : if(degree != -1)
                throw new ParameterException(2008, "Cannot specify degree for LOGARITHMIC model !");
                queryResult=modelDesign.new LogarithmicModel().model(dependentVariable, independentVariables, isNoIntercept, allowAlternativeModel).setRegressionModel(RegressionModel.LOGARITHMIC);
                break;
            case EXPONENTIAL : if(degree != -1)
                throw new ParameterException(2009, "Cannot specify degree for EXPONENTIAL model !");
                queryResult=modelDesign.new ExponentialModel().model(dependentVariable, independentVariables, isNoIntercept, allowAlternativeModel).setRegressionModel(RegressionModel.EXPONENTIAL);
                break;
            case POWER : if(degree != -1)
                throw new ParameterException(2010, "Cannot specify degree for POWER model !");
                queryResult=modelDesign.new PowerModel().model(dependentVariable, independentVariables, isNoIntercept, allowAlternativeModel).setRegressionModel(RegressionModel.POWER);
                break;
            case POLYNOMIAL: queryResult=modelDesign.new PolynomialModel(degree).model(dependentVariable, independentVariables, isNoIntercept, allowAlternativeModel).setRegressionModel(RegressionModel.POLYNOMIAL).setDegree(degree);
                break;
            // LINEAR falls through into default after its degree check, so any model value without
            // its own case is also fitted as linear.
            case LINEAR  : if(degree != -1)
                throw new ParameterException(2011, "Cannot specify degree for LINEAR model !");
            default : queryResult = modelDesign.new LinearModel().model(dependentVariable, independentVariables, isNoIntercept, allowAlternativeModel).setRegressionModel(RegressionModel.LINEAR);
                break;
        }
        // When the model reports that it fell back to an alternative, the result is relabelled
        // LINEAR, and a polynomial result's degree is reset to 1.
        if(queryResult.isAlternativeModel()) {
            if(queryResult.getRegressionModel().equals(RegressionModel.POLYNOMIAL))
                queryResult.setDegree(1);
            queryResult.setRegressionModel(RegressionModel.LINEAR);
        }
        return queryResult;
    }

    private double positiveAdjustedRSquared(double adjustedRSquared){
        if(adjustedRSquared<ARS_SIGNIFICANCE_LOWER_BOUND)
            return 0;
        return adjustedRSquared;
    }
}
