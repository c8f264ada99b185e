package zml.lib.statistics;

import org.apache.commons.math3.exception.MaxCountExceededException;
import org.apache.commons.math3.exception.NotStrictlyPositiveException;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.stat.correlation.KendallsCorrelation;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import zml.lib.exception.InputDataException;

import static zml.lib.exception.InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE;
import static zml.lib.exception.InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT;
import static zml.lib.exception.InputDataException.InputDataExceptions.INPUT_DATA_INVALID;

/**
 * A contraption for performing correlation analysis of given features.
 */
public class CorrelationAnalysis {

    private static final int MIN_SAMPLES = 2;

    /**
     * Returns the sample (pearson's) correlation coefficient between two
     * features, by using the cross product theorem.
     *
     * @param feature1
     * @param feature2
     * @return the correlation coefficient as double
     * @throws zml.lib.exception.InputDataException
     */
    public static double sampleCorrelationCoefficient(double[] feature1, double[] feature2) throws InputDataException {

        preCheck(feature1, feature2);

        int sampleSize = feature1.length;
        BasicStatistics feature1Stats = new BasicStatistics(feature1);
        BasicStatistics feature2Stats = new BasicStatistics(feature2);
        double feature1Mean = feature1Stats.getMean();
        double feature1Stdev = feature1Stats.getStandardDeviation();
        double feature2Mean = feature2Stats.getMean();
        double feature2Stdev = feature2Stats.getStandardDeviation();

        if (feature1Stdev == 0 && feature2Stdev == 0) {
            return 1;
        } else if (feature1Stdev == 0) {
            return 0;
        } else if (feature2Stdev == 0) {
            return 0;
        }

        double corr = 0;
        for (int eachSample = 0; eachSample < sampleSize; eachSample++) {
            corr += (feature1[eachSample] - feature1Mean) * (feature2[eachSample] - feature2Mean);
        }

        return corr / ((sampleSize - 1) * feature1Stdev * feature2Stdev);
    }

    /**
     * Returns various details of correlation among the given feature set,
     * calculated using Spearman's Rank correlation
     *
     * @param featureSet
     * @return various details of correlation
     * @throws zml.lib.exception.InputDataException
     */
    public static CorrelationDetails spearmanCorrelationCoefficient(double[][] featureSet) throws InputDataException {

        preCheck(featureSet);
        PearsonsCorrelation spearmanCorrelation = new SpearmansCorrelation(MatrixUtils.createRealMatrix(featureSet)).getRankCorrelation();
        return new CorrelationDetails(spearmanCorrelation);
    }

    /**
     * Returns the correlation coefficient of each pair of features, calculated
     * using Kendall's Tau correlation
     *
     * @param featureSet
     * @return correlation coefficient matrix
     * @throws zml.lib.exception.InputDataException
     */
    public static double[][] kendallCorrelationCoefficient(double[][] featureSet) throws InputDataException {

        preCheck(featureSet);
        double[][] kendallCorrelationCoefficient = new KendallsCorrelation().computeCorrelationMatrix(featureSet).getData();
        replaceNaNs(kendallCorrelationCoefficient);
        return kendallCorrelationCoefficient;
    }

    /**
     * Returns the correlation coefficient of each pair of features, calculated
     * using Pearson correlation
     *
     * @param feature1
     * @param feature2
     * @return correlation coefficient as a double
     */
    public static double pearsonCorrelationCoefficient(double[] feature1, double[] feature2) {

        return new PearsonsCorrelation().correlation(feature1, feature2);
    }

    /**
     * Returns various details of correlation among the given feature set
     *
     * @param featureSet
     * @return various details of correlation
     */
    public static CorrelationDetails pearsonCorrelationAnalysis(double[][] featureSet) {

        PearsonsCorrelation pearsonCorrelation = new PearsonsCorrelation(featureSet);
        return new CorrelationDetails(pearsonCorrelation);
    }

    /**
     * Provides various details of correlation analysis such as correlation
     * matrix, p values and standard error of correlation
     */
    public static class CorrelationDetails {

        private double[][] correlationMatrix = null;
        private double[][] pValues = null;
        private double[][] standardErrors = null;

        protected CorrelationDetails(double[][] correlationMatrix, double[][] pValues, double[][] standardErrors) {

            this.correlationMatrix = correlationMatrix;
            this.pValues = pValues;
            this.standardErrors = standardErrors;
        }

        protected CorrelationDetails(PearsonsCorrelation pearsonCorrelation) {

            correlationMatrix = pearsonCorrelation.getCorrelationMatrix().getData();
            replaceNaNs(correlationMatrix);
            //Falls back to zero p values when they can't be computed
            try {
                pValues = pearsonCorrelation.getCorrelationPValues().getData();
                replaceNaNs(pValues);
            } catch (MaxCountExceededException | NotStrictlyPositiveException pException) {
                pValues = new double[correlationMatrix.length][correlationMatrix[0].length];
            }
            standardErrors = pearsonCorrelation.getCorrelationStandardErrors().getData();
            replaceNaNs(standardErrors);
        }

        /**
         * Returns the correlation matrix
         *
         * @return
         */
        public double[][] getCorrelationMatrix() {
            return correlationMatrix;
        }

        /**
         * Returns the probability of each correlation value
         *
         * @return
         */
        public double[][] getPValues() {
            return pValues;
        }

        /**
         * Returns the standard errors of each correlation value
         *
         * @return
         */
        public double[][] getStandardErrors() {
            return standardErrors;
        }
    }

    private static void preCheck(double[] feature1, double[] feature2) throws InputDataException {

        if (feature1 == null) {
            throw new InputDataException(INPUT_DATA_INVALID, "4998, feature1 is null !");
        }

        if (feature1.length < MIN_SAMPLES) {
            throw new InputDataException(INPUT_DATA_INSUFFICIENT, "4997, Atleast " + MIN_SAMPLES + " samples required !");
        }

        if (feature2 == null) {
            throw new InputDataException(INPUT_DATA_INVALID, "4998, feature2 is null !");
        }

        if (feature2.length < MIN_SAMPLES) {
            throw new InputDataException(INPUT_DATA_INSUFFICIENT, "4997, Atleast " + MIN_SAMPLES + " samples required !");
        }

        if (feature1.length != feature2.length) {
            throw new InputDataException(INPUT_DATA_INCOMPATIBLE, "4996, Dimension mismatch in feature set !");
        }
    }

    private static void preCheck(double[][] featureSet) throws InputDataException {

        if (featureSet == null) {
            throw new InputDataException(INPUT_DATA_INVALID, "4998, featureSet is null !");
        }

        if (featureSet.length < MIN_SAMPLES) {
            throw new InputDataException(INPUT_DATA_INSUFFICIENT, "4997, Atleast " + MIN_SAMPLES + " samples required !");
        }

        if (featureSet[0].length < MIN_SAMPLES) {
            throw new InputDataException(INPUT_DATA_INSUFFICIENT, "4997, Atleast " + MIN_SAMPLES + " features required !");
        }
    }

    private static void replaceNaNs(double[] array) {

        for (int eachEntry = 0; eachEntry < array.length; eachEntry++) {
            if (Double.isNaN(array[eachEntry])) {
                array[eachEntry] = 0;
            }
        }
    }

    private static void replaceNaNs(double[][] matrix) {

        for (int eachRow = 0; eachRow < matrix.length; eachRow++) {
            replaceNaNs(matrix[eachRow]);
        }
    }
}
