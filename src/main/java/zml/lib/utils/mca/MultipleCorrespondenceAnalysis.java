package zml.lib.utils.mca;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

public class MultipleCorrespondenceAnalysis {
	private double[] mean;
	private double[] stdDev;
	private RealMatrix svdV;
	
	public MultipleCorrespondenceAnalysis() {
		
	}
	
	public void fit(double[][] data, float explainedVarianceThreshold) {
        // Indicator matrix (one-hot encoded)
        RealMatrix indicatorMatrix = new Array2DRowRealMatrix(data);

        // Computing the Burt matrix
        RealMatrix burtMatrix = indicatorMatrix.transpose().multiply(indicatorMatrix);

        // Singular Value Decomposition (SVD)
        SingularValueDecomposition svd = new SingularValueDecomposition(burtMatrix);
        
        
        double[] singularValues = svd.getSingularValues(); // Vector of singular values
        double totalVariance = IntStream.range(0, singularValues.length)
                .mapToDouble(i -> Math.pow(singularValues[i], 2))
                .sum();  // Total variance
        double[] explainedVariance = IntStream.range(0, singularValues.length)
                .mapToDouble(i -> Math.pow(singularValues[i], 2) / totalVariance) // Ratio of each component
                .toArray();

        // Determining the number of components (components) to retain based on the specified percentage.
        double cumulativeVariance = 0.0;
        int numComponents = 0;
        for (double variance : explainedVariance) {
            cumulativeVariance += variance;
            numComponents++;
            if (cumulativeVariance >= explainedVarianceThreshold) {
                break;  // If the specified percentage is reached, stop adding components.
            }
        }
        
        // Keep only the first numComponents columns of the V matrix
        RealMatrix V = svd.getV();
        this.svdV = new Array2DRowRealMatrix(V.getSubMatrix(0, V.getRowDimension() - 1, 0, numComponents - 1).getData(), false);
        
        // Project the data onto the retained components
        double[][] reducedData = indicatorMatrix
				.multiply(svdV).getData();
        // Calculate means and standard deviations for each column
        int numColumns = reducedData[0].length;
        this.mean = new double[numColumns];
        this.stdDev = new double[numColumns];
        
        for (int j = 0; j < numColumns; j++) {
            final int col = j;
            mean[j] = Arrays.stream(reducedData)
                    .mapToDouble(row -> row[col])
                    .average()
                    .orElse(0.0);
            stdDev[j] = Math.sqrt(Arrays.stream(reducedData)
            		.mapToDouble(row -> row[col])
            		.map(val -> Math.pow(val - mean[col], 2))
            		.average()
            		.orElse(0.0));
        }
	}
	
	public double[][] get(double[][] data) {
		if (this.svdV == null)
			return null;
		// Indicator matrix (one-hot encoded)
        RealMatrix indicatorMatrix = new Array2DRowRealMatrix(data);
        // Multiply the indicator matrix by the selected V matrix
        RealMatrix reducedMatrix = indicatorMatrix.multiply(svdV);
     // Normalize the data: subtract the mean and divide by the standard deviation
        double[][] normalizedData = Arrays.stream(reducedMatrix.getData())
                .map(row -> IntStream.range(0, row.length)
                        .mapToDouble(j -> (row[j] - mean[j]) / (stdDev[j] > 1e-10 ? stdDev[j] : 1)) // Avoid division by a spread that rounding leaves near 0
                        .toArray())
                .toArray(double[][]::new);
        
        return normalizedData;
	}
}
