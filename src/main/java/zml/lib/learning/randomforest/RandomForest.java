/*
 * Base of the random forests: the settings and fitted state that a forest reads and writes, the
 * fit and query methods it must provide, and helpers for dropping zero-variance columns and
 * picking targets by row index.
 */
package zml.lib.learning.randomforest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import zml.lib.exception.ZMLException;
import zml.lib.learning.decisiontree.TreeNode;

public abstract class RandomForest {

    protected int nTrees = 100;
    protected int maxDepth = 10;
    protected int minSamplesSplit = 2;
    protected int featureSize;
    protected List<TreeNode> randomForestList = new ArrayList<>();
    protected double regressionRMSE;
    protected double outOfBagregressionRMSE;
    protected List<Integer> zeroVarianceFeatureIndices;

    public abstract void fit(double[][] X, double[] y) throws ZMLException;

    public abstract double[] fit(double[][] X, double[] y, double[][] Xq) throws ZMLException;

    public abstract double[] query(double[][] Xq) throws ZMLException;

    public abstract double query(double[] queryFeature) throws ZMLException;

    public abstract double[] randomForestPredictedProbability(double[][] Xq) throws ZMLException;

    public abstract HashMap<Integer, Double> randomForestFeatureImportance() throws ZMLException;

    /**
     * Returns the indices of the columns whose values are all equal.
     */
    protected List<Integer> zeroVarianceFeatureIndices(double[][] X) {
        return IntStream.range(0, X[0].length)
                .filter(eachFeature -> IntStream.range(0, X.length).allMatch(eachRow -> X[eachRow][eachFeature] == X[0][eachFeature]))
                .boxed().collect(Collectors.toList());
    }

    /**
     * Returns the values of y at the given indices, in that order.
     */
    protected double[] getSubArray(double[] y, List<Integer> indices) {
        return indices.stream().mapToDouble(eachIndex -> y[eachIndex]).toArray();
    }

    /**
     * Returns the values of y at the given indices, in that order.
     */
    protected double[] getSubArray(double[] y, int[] indices) {
        return IntStream.of(indices).mapToDouble(eachIndex -> y[eachIndex]).toArray();
    }

    public RandomForest setNTrees(int nTrees) {
        this.nTrees = nTrees;
        return this;
    }

    public RandomForest setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
        return this;
    }

    public RandomForest setMinSamplesSplit(int minSamplesSplit) {
        this.minSamplesSplit = minSamplesSplit;
        return this;
    }

    /**
     * The trees' mean RMSE on their bootstrap rows.
     */
    public double getRegressionRMSE() {
        return regressionRMSE;
    }

    /**
     * The trees' mean RMSE on their out-of-bag rows.
     */
    public double getOutOfBagRegressionRMSE() {
        return outOfBagregressionRMSE;
    }
}
