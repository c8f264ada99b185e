/*
 * Static metrics that score a prediction array against a truth array: label metrics (F1, lift,
 * Hamming loss, confusion matrix, micro precision and recall) and regression errors (MAE, MSE,
 * RMSE, R², MAPE, RMSLE, explained variance). Every public method first checks that both arrays
 * have the same length, either directly or through confusionMatrix, and throws InputDataException
 * when they differ. The label metrics build a confusion matrix indexed by label value and derive
 * per-class true positive, false positive and false negative counts from it. No state is kept
 * between calls.
 */
package zml.lib.utils.performance;

import java.util.HashSet;
import java.util.stream.IntStream;

import org.apache.commons.math3.util.MathArrays;

import zml.lib.exception.InputDataException;
import zml.lib.statistics.BasicStatistics;

public class PerformanceMetrics {
   /**
    * MACRO weighs every class index equally, MICRO pools the counts of all classes, and WEIGHTED
    * weighs each class by how often it occurs in truth.
    */
   public enum F1_AVERAGE{MACRO,MICRO,WEIGHTED};  
   /**
    * Classes with no samples and no predictions give 0/0 = NaN, which is counted as 0; for example
    * truth {0,1,1} and prediction {0,1,0} give matrix [[1,0],[1,1]], so both classes have F1 2/3
    * and MACRO returns 2/3.
    */
   public static double f1Score(int[] truth, int[] prediction, F1_AVERAGE average) throws InputDataException{
	   int[][] confusionMatrix = confusionMatrix(truth, prediction);
	   double f1Score = 0.0;
	   int numClasses = confusionMatrix.length;
	   int[] truePositive = new int[numClasses];
	   int[] falsePositive = new int[numClasses];
	   int[] falseNegative = new int[numClasses];
	   
	   // Rows are truth and columns are prediction, so the diagonal cell is the true positive
	   // count, the rest of the column adds false positives and the rest of the row adds false
	   // negatives.
	   for(int eachClass = 0; eachClass < numClasses; eachClass++){
		   for(int rowAndColumn = 0; rowAndColumn < numClasses; rowAndColumn++){
			   if (rowAndColumn == eachClass)
				   truePositive[eachClass] = confusionMatrix[eachClass][rowAndColumn];
			   else{
				   falsePositive[eachClass] += confusionMatrix[rowAndColumn][eachClass];
				   falseNegative[eachClass] += confusionMatrix[eachClass][rowAndColumn];
			   }
		   }
	   }
	   switch(average){
	   case MACRO:
		   for(int eachClass = 0; eachClass < numClasses; eachClass++){
			   double temp = 2.0*truePositive[eachClass] / (2*truePositive[eachClass] + falseNegative[eachClass] + falsePositive[eachClass]);
			   f1Score += Double.isNaN(temp) ? 0.0 : temp;
		   }
		   // numClasses is the largest label plus one, so a label value between 0 and that maximum
		   // that never occurs still counts as a class with F1 0.
		   f1Score = f1Score / numClasses;
		   break;
	   case MICRO:
		   double truePositiveSum = sum(truePositive);
		   // Each off-diagonal cell is one false positive and one false negative, so the two sums
		   // are equal and micro F1 equals the share of samples on the diagonal.
		   double temp = (2.0*truePositiveSum) / (2.0*truePositiveSum + sum(falseNegative) + sum(falsePositive));
		   f1Score += Double.isNaN(temp) ? 0.0 : temp;
		   break;
	   case WEIGHTED:
		   for(int eachClass = 0; eachClass < numClasses; eachClass++){
			   // The weight TP + FN is the row sum, that is, the number of truth samples of this
			   // class, so dividing by truth.length normalizes the weights to one.
			   temp = (truePositive[eachClass] + falseNegative[eachClass])*(2.0*truePositive[eachClass] / (2*truePositive[eachClass] + falseNegative[eachClass] + falsePositive[eachClass]));
			   f1Score += Double.isNaN(temp) ? 0.0 : temp;
		   }
		   f1Score = f1Score / truth.length;
		   break;
		default:
			break;
	   }
	   return f1Score;
   }
   
   public static double mae(double[] truth, double[] prediction) throws InputDataException{
	   int length = checkLengths(truth,prediction);
	   double absoluteError = 0.0;
	   for(int eachValue = 0; eachValue < length; eachValue++)
		   absoluteError = absoluteError + Math.abs(truth[eachValue] - prediction[eachValue]);
	   // With empty arrays this is 0.0 / 0 and returns NaN; the same holds for mse and rmse.
	   return absoluteError / length;
   }
   
   public static double mse(double[] truth, double[] prediction) throws InputDataException{
	   int length = checkLengths(truth,prediction);
	   double squaredError = 0.0;
	   for(int eachValue = 0; eachValue < length; eachValue++){
		   squaredError += Math.pow(prediction[eachValue] - truth[eachValue], 2.0);
	   }
	   return squaredError / length;
   }
   
   public static double rmse(double[] truth, double[] prediction) throws InputDataException{
	   int length = checkLengths(truth,prediction);
	   double squaredError = 0.0;
	   for(int eachInstant = 0; eachInstant < length; eachInstant++)
		   squaredError = squaredError + Math.pow(prediction[eachInstant] - truth[eachInstant],2);
	   return Math.sqrt(squaredError / length);
   }
   
   public static double rSquared(double[] truth, double[] prediction) throws InputDataException{
	   int length = checkLengths(truth,prediction);
	   double sumSquaredError = 0.0;
	   double sumSquaredTotal = 0.0;
	   
	   BasicStatistics basicStatistics = new BasicStatistics(truth);
	   // Returning early keeps the loop from dividing by a zero total sum of squares.
	   if (basicStatistics.isZeroVariance())
		   return Double.POSITIVE_INFINITY;
	   
	   double mean = basicStatistics.getMean();
	   
	   for(int eachInstant = 0; eachInstant < length; eachInstant++){
		   sumSquaredError = sumSquaredError + Math.pow(prediction[eachInstant] - truth[eachInstant],2);
		   sumSquaredTotal = sumSquaredTotal + Math.pow(truth[eachInstant] - mean,2);
	   }
	   return 1.0 - (sumSquaredError / sumSquaredTotal);
   }
   
   public static double mape(double[] truth, double[] prediction) throws InputDataException{
	   int length = checkLengths(truth,prediction);
	   double sum = 0;
	   for(int eachValue = 0; eachValue < length; eachValue++)
		   sum = sum + Math.abs((truth[eachValue] - prediction[eachValue]) / truth[eachValue]);
	   return  (sum / length)*100;
   }
   
   public static double rmsle(double[] truth, double[] prediction) throws InputDataException{
	   int length = checkLengths(truth,prediction);
	   double[] logTruth = new double[length];
	   double[] logPredictions = new double[length];
	   double temp = 0.0;
	   for (int eachValue=0; eachValue<length; eachValue++){
		   // Values below -1 make the log NaN, which is replaced by 0; a value of exactly -1 gives
		   // negative infinity, which is kept.
		   temp = Math.log(truth[eachValue]+1);
		   logTruth[eachValue] = Double.isNaN(temp) ? 0.0 : temp;
		   temp = Math.log(prediction[eachValue]+1);
		   logPredictions[eachValue] = Double.isNaN(temp) ? 0.0 : temp;
	   }
	   
	   double[] squaredDifference = MathArrays.ebeSubtract(logTruth, logPredictions);
	   squaredDifference = MathArrays.ebeMultiply(squaredDifference, squaredDifference);
	   
	   // The mean of the squared log differences comes from BasicStatistics, and its square root
	   // is the result.
	   return Math.sqrt(new BasicStatistics(squaredDifference).getMean());
   }
   
   public static double explainedVariance(double[] truth, double[] prediction) throws InputDataException{
	   int length = checkLengths(truth,prediction);
	   double mean = new BasicStatistics(truth).getMean();
	   double totalSumOfSqaures = 0.0;
	   double difference = 0.0;
	   double residualSumOfSquares = 0.0;
	   double residualSum = 0.0;
	   
	   for(double eachValue:truth){
		   difference = eachValue - mean;
		   totalSumOfSqaures = totalSumOfSqaures + difference*difference;
	   }
	   
	   // Both sums are kept so the residual variance can be formed without a second pass; truth
	   // {1,2,3} with prediction {2,3,4} gives residuals all -1, residualSum -3 and 3 - 9/3 = 0,
	   // so the result is 1.0.
	   for(int eachValue = 0; eachValue < length; eachValue++){
		   difference = truth[eachValue] - prediction[eachValue];
		   residualSum = residualSum + difference;
		   residualSumOfSquares = residualSumOfSquares + difference*difference;
	   }
	   // The variance of the residuals leaves out their mean, so a constant offset is not counted.
	   residualSumOfSquares = residualSumOfSquares - residualSum*residualSum/length;
	   // The 1/n factors of both variances cancel, so the raw sums are divided directly.
	   return 1.0 - (residualSumOfSquares/totalSumOfSqaures);
   }
   
   public static double hammingLoss(int[] truth, int[] prediction) throws InputDataException{
	   int length = checkLengths(truth,prediction);
	   int incorrectLabels = 0;
	   for(int eachValue = 0; eachValue < length; eachValue++)
		   incorrectLabels+= (truth[eachValue] == prediction[eachValue]) ? 0 : 1;
	   return (double) incorrectLabels/length;
   
   }
   
   public static double liftScore(int[] truth, int[] prediction) throws InputDataException{
	   checkLengths(truth,prediction);
	   // Labels 0 and 1 are read as negative and positive, so the matrix must reach index 1; any
	   // other labels are left out of the four cells and of sum.
	   int[][] matrix = confusionMatrix(truth,prediction);
	   int truePositive = matrix[1][1];
	   int trueNegative = matrix[0][0];
	   int falsePositive = matrix[0][1];
	   int falseNegative = matrix[1][0];
	   int sum = truePositive + trueNegative + falsePositive + falseNegative;
	   double numerator = 0.0;
	   double denominator = 0.0;
	   // Lift is recall divided by the share of samples predicted positive; truth {1,1,0,0} with
	   // prediction {1,0,1,0} gives 0.5 / (2/4) = 1.0.
	   numerator = (double) truePositive/(truePositive+falseNegative);
	   denominator = (double)(truePositive+falsePositive)/sum;
	   
	   return numerator / denominator;
   }
   
   /**
    * Labels are used directly as indices, so they must be non-negative; the matrix is square with
    * the largest label plus one rows, and at least 1x1 because maxClass starts at 0, even for
    * empty input.
    */
   public static int[][] confusionMatrix(int[] truth, int[] prediction) throws InputDataException{
	   int length = checkLengths(truth,prediction);
	   
	   HashSet<Integer> uniqueclasses = new HashSet<Integer>();
	   IntStream.range(0, length).forEach(eachSample -> {
		   uniqueclasses.add(truth[eachSample]);
		   uniqueclasses.add(prediction[eachSample]);
	   });
	   
	   int maxClass = 0;
	   for(int eachClass : uniqueclasses)
		   if(eachClass > maxClass)
			   maxClass = eachClass;
	   
	   int[][] confusionMatrix = new int[maxClass+1][maxClass+1];
	   for (int eachEntry=0; eachEntry<length; eachEntry++)
		   confusionMatrix[truth[eachEntry]][prediction[eachEntry]]+=1;
	   
	   return confusionMatrix;
	   
   }
   
   public static double[] microAveragePrecisionAndRecall(int[] truth, int [] prediction) throws InputDataException{
	   checkLengths(truth,prediction);
	   double[] precisionAndRecall = new double[2];
	   int[][] confusionMatrix = confusionMatrix(truth, prediction);
	   int numClasses = confusionMatrix.length;
	   int[] truePositive = new int[numClasses];
	   int[] falsePositive = new int[numClasses];
	   int[] falseNegative = new int[numClasses];
	   
	   for(int eachClass = 0; eachClass < numClasses; eachClass++){
		   for(int rowAndColumn = 0; rowAndColumn < numClasses; rowAndColumn++){
			   if (rowAndColumn == eachClass)
				   truePositive[eachClass] = confusionMatrix[eachClass][rowAndColumn];
			   else{
				   falsePositive[eachClass] += confusionMatrix[rowAndColumn][eachClass];
				   falseNegative[eachClass] += confusionMatrix[eachClass][rowAndColumn];
			   }
		   }
	   }
	   
	   int totalTruePositive = IntStream.of(truePositive).sum();
	   int totalFalsePositive = IntStream.of(falsePositive).sum();
	   int totalFalseNegative = IntStream.of(falseNegative).sum();
	   
	   // Total false positives equal total false negatives, so both entries equal the diagonal
	   // share; empty input gives 0/0 = NaN in both.
	   precisionAndRecall[0] = (double)totalTruePositive / (totalTruePositive + totalFalsePositive);
	   precisionAndRecall[1] = (double) totalTruePositive / (totalTruePositive + totalFalseNegative);
	   
	   return precisionAndRecall;
   }
   
   /**
    * Returns a double so the micro F1 formula divides in floating point.
    */
   private static double sum(int[] array){
	   int length = array.length;
	   double sum = 0;
	   for(int eachValue = 0; eachValue < length; eachValue++)
		   sum += array[eachValue];   
	   return sum;
   }
   
   /**
    * Returns the shared length so callers can loop without reading it again; the int and double
    * overloads serve the label and regression metrics respectively.
    */
   private static int checkLengths(int[] truth, int[] prediction) throws InputDataException{
	   int length = truth.length;
	   if (length != prediction.length)
		   throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,"The truth and prediction sizes don't match !");
	   return length;
   }
   
   private static int checkLengths(double[] truth, double[] prediction) throws InputDataException{
	   int length = truth.length;
	   if (length != prediction.length)
		   throw new InputDataException(InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,"The truth and prediction sizes don't match !");
	   return length;
   }
   
}
