/*
 * Keeps a running count, mean, sample variance and standard deviation for a stream of doubles,
 * seeded from an array and extended one value at a time. Anomaly thresholds, deviation percentages
 * and z-scores are derived from these. The array constructor and updateStatistics share one
 * incremental formula, so both yield the n−1 sample variance without keeping past values. A static
 * helper scores the last element of an array against a normal distribution fitted to the elements
 * before it.
 */
package zml.lib.statistics;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.stat.StatUtils;

import zml.lib.exception.InputDataException;
import zml.lib.utils.common.DecimalFormatUtils;

public class BasicStatistics {

    /**
     * Fraction of the mean used as the spread when variance is zero: with mean 200 and severity
     * factor 3, the upper threshold becomes 200 + 3 × 5 = 215.
     */
    private static final double ZERO_VARIANCE_ERROR = 0.025;

    protected int population = 0;

    protected double mean, variance, standardDeviation = 0.0;

    public BasicStatistics() {
    }

    public BasicStatistics(double[] inputArray) throws InputDataException {
        if (inputArray == null) {
            throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "inputArray cannot be null !");
        }
        if (inputArray.length == 0) {
            throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT,
                    "inputArray is empty !");
        }

        this.population = inputArray.length;
        this.mean = inputArray[0];
        this.variance = 0.0;

        for (int i = 1; i < this.population; i++) {
            double prevMean = mean;
            double prevVariance = variance;

            mean = (mean * i + inputArray[i]) / (i + 1);
            // Incremental sample variance: for {2, 4} the second step gives mean 3 and variance (4
            // − 3)(4 − 2) / 1 = 2, matching the n−1 formula.
            variance = ((i - 1) * prevVariance + (inputArray[i] - mean) * (inputArray[i] - prevMean)) / (i);
        }

        standardDeviation = Math.sqrt(variance);
    }

    BasicStatistics(int population, double mean, double variance, double standardDeviation) {
        this.population = population;
        this.mean = mean;
        this.variance = variance;
        this.standardDeviation = standardDeviation;
    }

    public BasicStatistics deepCopy() {
        return new BasicStatistics(population, mean, variance, standardDeviation);
    }

    public void updateStatistics(double currentValue) {

        double prevMean = mean;

        mean = (mean * population + currentValue) / (population + 1);

        // Uses the old population as the n−1 divisor; population is incremented only afterwards.
        // The first value of an empty object leaves the variance at 0.
        variance = ((population - 1) * variance + (currentValue - mean) * (currentValue - prevMean)) / Math.max(population, 1);

        standardDeviation = Math.sqrt(variance);

        this.population = population + 1;

    }

    public void updateStatistics(double newdata[]) {
        for (double point : newdata) {
            updateStatistics(point);
        }
    }

    public int getDeviationPercentage(double currentValue) {
        // Computes the mean as it would be if the value were added, without changing state. E.g.
        // mean 10 over 4 values and value 20 give 12, so the result is |10 − 12| / 10 × 100 = 20,
        // truncated to an int.
        double currentMean = (mean * population + currentValue) / (population + 1);
        double changeInMean = Math.abs(mean - currentMean);

        return (int) (changeInMean / mean * 100);
    }

    public double getUpperThreshold(double severityFactor) {
        return mean + severityFactor * (isZeroVariance() ? mean * ZERO_VARIANCE_ERROR : getStandardDeviation());
    }

    public double getLowerThreshold(double severityFactor) {
        return mean - severityFactor * (isZeroVariance() ? mean * ZERO_VARIANCE_ERROR : getStandardDeviation());
    }

    public double getMean() {
        return mean;
    }

    public double getVariance() {
        return variance;
    }

    public double getStandardDeviation() {
        return standardDeviation;
    }

    public boolean isZeroVariance() {
        // Variance counts as zero once it formats to 0 through DecimalFormatUtils' four-decimal
        // formatting, which switches both thresholds to the mean-based spread.
        return DecimalFormatUtils.fourDecimalFormat(variance) == 0;
    }

    public static double getContextualSignificance(double[] datapoints) {
        // All elements but the last form the baseline. E.g. {1, 2, 3, 2} gives baseline mean 2 and
        // sample standard deviation 1, so the last value 2 scores a cumulative probability of 0.5.
        int distributionSize = datapoints.length - 1;
        double mean = StatUtils.mean(datapoints, 0, distributionSize);
        double stdev = Math.sqrt(StatUtils.variance(datapoints, mean, 0, distributionSize));

        if (stdev == 0.0) {
            return 0.0;
        } else {
            NormalDistribution distribution = new NormalDistribution(mean, stdev);
            double significance = distribution.cumulativeProbability(datapoints[distributionSize]);

            return significance;
        }
    }

    public double[] zScoreNormalization(double[] inputArray) {
        // With no spread the input array itself is returned unscaled, not a copy.
        if (standardDeviation == 0.0) {
            return inputArray;
        }
        double[] normalizedData = new double[inputArray.length];
        for (int i = 0; i < inputArray.length; i++) {
            normalizedData[i] = (inputArray[i] - mean) / standardDeviation;
        }

        return normalizedData;
    }
}
