/*
 * A node of a regression tree: an inner node splits on a feature at a threshold, rows with a value
 * at or below it going left; a leaf holds the predicted value.
 */
package zml.lib.learning.decisiontree;

public class TreeNode {

    final int featureIndex;
    final double threshold;
    final TreeNode left;
    final TreeNode right;
    final double value;

    TreeNode(double value) {
        this(-1, Double.NaN, null, null, value);
    }

    TreeNode(int featureIndex, double threshold, TreeNode left, TreeNode right) {
        this(featureIndex, threshold, left, right, Double.NaN);
    }

    private TreeNode(int featureIndex, double threshold, TreeNode left, TreeNode right, double value) {
        this.featureIndex = featureIndex;
        this.threshold = threshold;
        this.left = left;
        this.right = right;
        this.value = value;
    }
}
