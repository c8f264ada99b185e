/*
 * Prints summary figures of one nine-value series: its mean, variance and deviation with bounds
 * two deviations out, its box-plot quartiles and outliers, and its Pearson correlation with a
 * second series of the same length.
 */
import java.util.Arrays;

import zml.lib.statistics.BasicStatistics;
import zml.lib.statistics.CorrelationAnalysis;
import zml.lib.statistics.boxplot.BoxPlot;
import zml.lib.statistics.boxplot.BoxPlotResult;

/**
 * Describes a small series with running statistics, a box plot and a correlation.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // The two arrays pair up by position and both hold nine values; the eighth pair, 35.0 and
        // 190, lies far above the rest.
        double[] temperatures = { 21.0, 22.5, 23.1, 22.8, 21.9, 24.0, 23.4, 35.0, 22.2 };
        double[] sales = { 110, 121, 128, 126, 117, 140, 133, 190, 119 };

        BasicStatistics statistics = new BasicStatistics(temperatures);
        System.out.printf("mean %.3f, sample variance %.3f, deviation %.3f%n", statistics.getMean(),
                statistics.getVariance(), statistics.getStandardDeviation());
        System.out.printf("thresholds at 2 deviations: %.3f to %.3f%n", statistics.getLowerThreshold(2),
                statistics.getUpperThreshold(2));

        // A copy is passed, so whatever boxPlot does to its argument leaves temperatures unchanged
        // for the correlation below.
        BoxPlotResult boxPlot = new BoxPlot().boxPlot(temperatures.clone());
        System.out.printf("box plot: Q0 %.2f, Q1 %.2f, Q2 %.2f, Q3 %.2f, Q4 %.2f, outliers %s%n", boxPlot.getQ0(),
                boxPlot.getQ1(), boxPlot.getQ2(), boxPlot.getQ3(), boxPlot.getQ4(),
                Arrays.toString(boxPlot.getOutliers()));

        System.out.printf("Pearson correlation of temperature and sales: %.4f%n",
                CorrelationAnalysis.pearsonCorrelationCoefficient(temperatures, sales));
    }
}
