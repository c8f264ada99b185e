/*
 * A CART regression tree. A node with at least minSamplesSplit rows, at a depth below maxDepth
 * (the root is at depth 0) and some spread in its targets is split on the feature and threshold,
 * midway between consecutive distinct values, that give the smallest summed squared error of the
 * two children. Otherwise, or when no split lowers that error, the node is a leaf holding the mean
 * of its targets.
 */
package zml.lib.learning.decisiontree;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.IntStream;

import zml.lib.exception.InputDataException;
import zml.lib.utils.performance.PerformanceMetrics;

public class DecisionTree {

    private int minSamplesSplit = 2;
    private int maxDepth = 10;
    private TreeNode decisionTree = null;
    private double regressionRMSE = 0.0;

    public DecisionTree setMinSamplesSplit(int minSamplesSplit) {
        this.minSamplesSplit = minSamplesSplit;
        return this;
    }

    public DecisionTree setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
        return this;
    }

    /**
     * Builds the tree on X and y, keeps its RMSE on those rows, and returns the predictions for Xq.
     *
     * @param X          training features
     * @param y          training targets
     * @param targetType the kind of target
     * @param Xq         query features - can be null
     * @return predictions for Xq, or null when Xq is null
     * @throws InputDataException when X or y is null or empty, or their lengths differ
     */
    public double[] fit(double[][] X, double[] y, TargetType targetType, double[][] Xq) throws InputDataException {
        if (X == null || y == null) {
            throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INVALID, "X and y cannot be null");
        }
        if (X.length == 0 || y.length == 0) {
            throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT, "X and y cannot be empty");
        }
        if (X.length != y.length) {
            throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "X and y must have the same number of rows");
        }
        decisionTree = build(X, y, IntStream.range(0, y.length).toArray(), 0);
        regressionRMSE = PerformanceMetrics.rmse(y, queryWOCheck(decisionTree, targetType, X));
        return Xq == null ? null : queryWOCheck(decisionTree, targetType, Xq);
    }

    private TreeNode build(double[][] X, double[] y, int[] rows, int depth) {
        double sum = 0.0, sumOfSquares = 0.0;
        for (int eachRow : rows) {
            sum += y[eachRow];
            sumOfSquares += y[eachRow] * y[eachRow];
        }
        double mean = sum / rows.length;
        boolean spread = Arrays.stream(rows).anyMatch(eachRow -> y[eachRow] != y[rows[0]]);
        if (rows.length < minSamplesSplit || depth >= maxDepth || !spread) {
            return new TreeNode(mean);
        }

        double bestError = sumOfSquares - sum * sum / rows.length;
        int bestFeature = -1, bestPosition = -1;
        Integer[] bestOrder = null;
        for (int eachFeature = 0; eachFeature < X[rows[0]].length; eachFeature++) {
            final int feature = eachFeature;
            Integer[] order = Arrays.stream(rows).boxed().sorted(Comparator.comparingDouble(eachRow -> X[eachRow][feature]))
                    .toArray(Integer[]::new);
            double leftSum = 0.0, leftSquares = 0.0;
            for (int position = 0; position < order.length - 1; position++) {
                double target = y[order[position]];
                leftSum += target;
                leftSquares += target * target;
                if (X[order[position]][feature] == X[order[position + 1]][feature]) {
                    continue;
                }
                int leftCount = position + 1, rightCount = order.length - leftCount;
                double rightSum = sum - leftSum;
                double error = (leftSquares - leftSum * leftSum / leftCount)
                        + (sumOfSquares - leftSquares - rightSum * rightSum / rightCount);
                if (error < bestError) {
                    bestError = error;
                    bestFeature = feature;
                    bestPosition = position;
                    bestOrder = order;
                }
            }
        }
        if (bestFeature == -1) {
            return new TreeNode(mean);
        }
        double threshold = (X[bestOrder[bestPosition]][bestFeature] + X[bestOrder[bestPosition + 1]][bestFeature]) / 2.0;
        int[] leftRows = Arrays.stream(bestOrder, 0, bestPosition + 1).mapToInt(Integer::intValue).toArray();
        int[] rightRows = Arrays.stream(bestOrder, bestPosition + 1, bestOrder.length).mapToInt(Integer::intValue).toArray();
        return new TreeNode(bestFeature, threshold, build(X, y, leftRows, depth + 1), build(X, y, rightRows, depth + 1));
    }

    public TreeNode getDecisionTree() {
        return decisionTree;
    }

    /**
     * The tree's RMSE on its own training rows.
     */
    public double getRegressionRMSE() {
        return regressionRMSE;
    }

    /**
     * Walks from the given root to a leaf for the row, without checking the row.
     */
    public double queryWOCheck(TreeNode root, TargetType targetType, double[] queryFeature) {
        TreeNode node = root;
        while (node.left != null) {
            node = queryFeature[node.featureIndex] <= node.threshold ? node.left : node.right;
        }
        return node.value;
    }

    /**
     * Walks from the given root for every row, without checking the rows.
     */
    public double[] queryWOCheck(TreeNode root, TargetType targetType, double[][] queryFeatures) {
        return Arrays.stream(queryFeatures).mapToDouble(eachRow -> queryWOCheck(root, targetType, eachRow)).toArray();
    }
}
