/*
 * Trains a bootstrap ensemble of regression trees and predicts by combining the trees' outputs.
 * fit drops zero-variance feature columns, then builds each tree in parallel on rows drawn with
 * replacement and scores it on the rows that draw missed; a tree whose build throws is dropped.
 * The surviving roots go into randomForestList and the dropped column indices into a field. Both
 * query methods need that state: they check the query against the original column count, strip the
 * same columns, then combine the per-tree outputs. fit must therefore run before either query
 * method.
 */
package zml.lib.learning.randomforest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.stream.IntStream;

import zml.lib.exception.ParameterException;
import zml.lib.exception.ZMLException;
import zml.lib.learning.decisiontree.DecisionTree;
import zml.lib.learning.decisiontree.TargetType;
import zml.lib.learning.decisiontree.TreeNode;
import zml.lib.utils.common.MathUtils;
import zml.lib.utils.common.MatrixUtils;
import zml.lib.utils.performance.PerformanceMetrics;

/**
 * Prepares up to 100 decision trees and averages the final result.
 */
public class RandomForestRegression extends RandomForest {

    @Override
    public void fit(double[][] X, double[] y) throws ZMLException {
        // Delegates with no query points, so the returned predictions are null and only the fitted
        // state matters.
        fit(X,y,null);
    }

    /**
     * Creates a Random Forest for given training datapoints. Random sampling is done to generate each decision tree.
     * First, {@link RandomForestRegression#randomIndexGenerator(int)} method generates indexes based on numRows of X and
     * each decision tree points are chosen on these generated indexes.
     * Note: Continuous Target ONLY !
     * @param X feature set
     * @param y target set
     * @param Xq query features - can be null
     * @return an array of predictions for Xq
     * @throws ZMLException if Xq is not null and the numCols of Xq is different from that of X
     */
    @Override
    public double[] fit(double[][] X, double[] y, double[][] Xq) throws ZMLException {
        // Parameters are checked before any work, so a bad setting fails here instead of inside
        // every tree's build, where the exception would be swallowed.
        if (minSamplesSplit < 1) {
            throw new ParameterException(2900, "minSamplesSplit must be greater than 1");
        }
        if (maxDepth < 1) {
            throw new ParameterException(2901, "maxDepth must be greater than 1 ");
        }
        if (nTrees > 100) {
            throw new ParameterException(2919, "Max number of trees allowed is 100 !");
        }

        // Records the original column count; queries are checked against it before their
        // zero-variance columns are removed.
        featureSize = X[0].length;
        TreeNode[] randomForest = new TreeNode[nTrees];
        List<Integer> zeroVarianceFeatureIndices = zeroVarianceFeatureIndices(X);
        // Constant columns are removed from the training data; the same indices are stored at the
        // end of fit so that queries are reduced the same way.
        double[][] copyOfFeatures = (zeroVarianceFeatureIndices != null && !zeroVarianceFeatureIndices.isEmpty()) ?
                MatrixUtils.removeColumns(zeroVarianceFeatureIndices, X) : X;
        double[] oobAccuracy = new double[nTrees];
        double[] trainingPointsRMSE=new double[nTrees];

        // Each iteration writes only its own slot of randomForest, oobAccuracy and
        // trainingPointsRMSE, so the parallel tree builds do not touch each other's results.
        IntStream.range(0, nTrees).parallel().forEach(numTreesBuilt -> {
            // Any exception from sampling or fitting leaves this tree's slot null and its two
            // metrics at zero; the nulls are filtered out after the loop.
            try {
                int dataSize = copyOfFeatures.length;
                int[] randomIndices = randomIndexGenerator(dataSize);
                // Counts how often each row was drawn: indices [0,0,3,1] over 4 rows give counts
                // [2,1,0,1], so row 2 alone is out of bag.
                int[] count_of_repition = new int[dataSize];
                for (int eachIndexIterator = 0; eachIndexIterator < dataSize; eachIndexIterator++) {
                    count_of_repition[randomIndices[eachIndexIterator]]++;
                }
                // Identifying out of bag points
                List<Integer> oobIndices = new ArrayList<>();
                for (int oobIndex = 0; oobIndex < dataSize; oobIndex++) {
                    if (count_of_repition[oobIndex] == 0) {
                        oobIndices.add(oobIndex);
                    }
                }
                double[][] oobFeatures = MatrixUtils.getSubmatrix(copyOfFeatures, oobIndices);
                double[] oobTarget = getSubArray(y, oobIndices);
                // Generate each decision tree using random values
                double[][] bootstrappedFeatures = MatrixUtils.getSubMatrix(copyOfFeatures, randomIndices);
                double[] bootstrappedTarget = getSubArray(y, randomIndices);
                DecisionTree dTree = new DecisionTree().setMinSamplesSplit(minSamplesSplit).setMaxDepth(maxDepth);
                // The tree is fitted on the bootstrap sample and at once queried with the
                // out-of-bag rows, giving predictions to compare with oobTarget.
                double[] queryTarget = dTree.fit(bootstrappedFeatures, bootstrappedTarget, TargetType.CONTINUOUS, oobFeatures);
                randomForest[numTreesBuilt] = dTree.getDecisionTree();
                trainingPointsRMSE[numTreesBuilt]=dTree.getRegressionRMSE();
                oobAccuracy[numTreesBuilt] = PerformanceMetrics.rmse(oobTarget, queryTarget);
            } catch (Exception ignored) {

            }
        });

        // Each fit replaces the trees of an earlier one.
        randomForestList.clear();
        Collections.addAll(randomForestList, randomForest);
        // Removes the slots of trees whose build failed, so randomForestList holds only fitted
        // roots and may be shorter than nTrees.
        randomForestList.removeAll(Collections.singleton(null));
        // Compute Out Of Bag accuracy
        if (randomForestList.isEmpty() || randomForestList == null) {
            throw new ZMLException(2918, "Random Forecast Regression cannot be formed");
        } else {
            // Both metrics are averaged over the fitted trees, whose slots alone hold values; a NaN
            // out-of-bag average is stored as 9999 instead.
            this.regressionRMSE = MathUtils.sum(trainingPointsRMSE) / randomForestList.size();
            double oobRMSE = MathUtils.sum(oobAccuracy) / randomForestList.size();
            this.outOfBagregressionRMSE =  Double.isNaN(oobRMSE)? 9999d:oobRMSE;
        }
        //Storing feature of indices of zero variance
        this.zeroVarianceFeatureIndices = zeroVarianceFeatureIndices;
        // Prediction reads the state stored above, so the column indices must be assigned before
        // this call.
        return query(Xq);

    }

    /**
     * Returns the query points target value. Returns null if Xq is null
     * @param Xq query points
     * @return double array of values when Xq is valid else returns null
     */
    @Override
    public double[] query(double[][] Xq) throws ZMLException {

            if (Xq == null) {
                return null;
            }
            List<Integer> zeroVarianceFeatureIndices = this.zeroVarianceFeatureIndices;
            double[][] copyOfQueryFeatures;
            // The width check uses the original column count, so query rows must still carry the
            // zero-variance columns; they are removed next.
            if (featureSize != Xq[0].length) {
                throw new ZMLException(2903,
                        "Training points number of features does not match with query points features");
            }
            copyOfQueryFeatures = (zeroVarianceFeatureIndices.isEmpty()) ? Xq : MatrixUtils.removeColumns(zeroVarianceFeatureIndices, Xq);
            return randomForestQuery(copyOfQueryFeatures, randomForestList);
        }


    /**
     * Generate indexes based on size of the data
     * @param size size of the data
     * @return int array which holds indexes
     */
    private int[] randomIndexGenerator(int size) throws ZMLException {
        int[] indices = new int[size];
        Random random = new Random();
        // Only sizes above two are sampled: one or two rows cannot yield two distinct in-bag rows
        // and an out-of-bag row, so every draw would be redrawn.
        if(size>2) {
            for (int eachRandomIndex = 0; eachRandomIndex < size; eachRandomIndex++) {
                indices[eachRandomIndex] = random.nextInt(size);
            }
            //checks whether samples are selected or not, if not do sampling again
            int count = (int) Arrays.stream(indices).distinct().count();

            // Redraws when every draw hit the same row, or when every row was drawn exactly once,
            // which leaves no out-of-bag row; with size 4, [2,0,3,1] has 4 distinct values and is
            // redrawn. Each retry recurses with a fresh Random.
            if (count == 1 || count == size) {
                indices = randomIndexGenerator(size);
            }
        }else{
            throw new ZMLException(2918, "Samples cannot be sampled as the size of the data is below three");
        }
        return indices;
    }

    /**
     * Gives the values for given data point targetValue.Note: Continuous Target ONLY !
     * @param queryFeature to query
     * @return query value
     */
    @Override
    public double query(double[] queryFeature) throws ZMLException {
        // A null point gives NaN rather than an exception.
        if (queryFeature != null) {
            List<Integer> zeroVarianceFeatureIndices = this.zeroVarianceFeatureIndices;
            double[] dTreeQueries = new double[randomForestList.size()];
            int index = 0;
            int noOfFeatures = featureSize;
            if (noOfFeatures != queryFeature.length) {
                throw new ZMLException(2903,
                        "Training points number of features does not match with query point features");
            }
            // Builds the reduced point by copying, in order, every feature whose index is not in
            // the zero-variance list; with 4 features and index 1 removed, features 0, 2 and 3 are
            // kept.
            int sizeOfNewDataPoint = noOfFeatures - zeroVarianceFeatureIndices.size();
            double[] newDataPoint = new double[sizeOfNewDataPoint];
            int eachIndex = 0;
            for (int eachFeatureIndex = 0; eachFeatureIndex < noOfFeatures; eachFeatureIndex++) {
                if (!zeroVarianceFeatureIndices.contains(eachFeatureIndex)) {
                    newDataPoint[eachIndex] = queryFeature[eachFeatureIndex];
                    ++eachIndex;
                }
            }
            DecisionTree decisionTree = new DecisionTree();
            for (TreeNode eachDTree : randomForestList) {
                dTreeQueries[index] = decisionTree.queryWOCheck(eachDTree, TargetType.CONTINUOUS, newDataPoint);
                index++;
            }
            // Averages the outputs of the fitted trees, as the batch query does.
            return MathUtils.sum(dTreeQueries) / dTreeQueries.length;
        }
        return Double.NaN;
    }

    /**
     * Averages the predictions of all trees for the given query points. Note: Continuous Target ONLY !
     *
     * @param Xq to query
     * @return predicted values for query points
     */
    private double[] randomForestQuery(double[][] Xq, List<TreeNode> randomForest) throws ZMLException {
        int queryFeaturesSize = Xq.length;
        int nTrees = randomForest.size();
        // One row per tree and one column per query point; after the transpose each row holds
        // every tree's prediction for one point.
        double[][] dTreeQueries = new double[nTrees][queryFeaturesSize];
        DecisionTree decisionTree = new DecisionTree();
        int index = 0;
        for (TreeNode eachDTree : randomForest) {
            dTreeQueries[index] = decisionTree.queryWOCheck(eachDTree, TargetType.CONTINUOUS, Xq);
            index++;
        }
        dTreeQueries = MatrixUtils.transpose(dTreeQueries);
        double[] randomForestQuery = new double[queryFeaturesSize];
        for (int eachQuery = 0; eachQuery < queryFeaturesSize; eachQuery++) {
            // Divides by the number of stored trees: three trees predicting 2, 4 and 6 for a point
            // give 4.
            randomForestQuery[eachQuery] = MathUtils.sum(dTreeQueries[eachQuery]) / nTrees;
        }
        return randomForestQuery;
    }

    /**
     * Probabilities and feature importance are not computed for regression; both methods return
     * null.
     */
    @Override
    public double[] randomForestPredictedProbability(double[][] Xq) {
        return null;
    }

    @Override
    public HashMap<Integer, Double> randomForestFeatureImportance() {
        return null;
    }

}
