package zml.lib.scaler.minmax;

import java.util.Arrays;
import java.util.stream.DoubleStream;

import zml.lib.exception.InputDataException;
import zml.lib.exception.ZMLException;

import static zml.lib.exception.InputDataException.InputDataExceptions.INPUT_DATA_INSUFFICIENT;
import static zml.lib.exception.InputDataException.InputDataExceptions.INPUT_DATA_INVALID;

/**
 * A normalization technique that rescales data to a fixed range, typically [0, 1], based on the min and max values.
 * - transform() -> Scales the data to the range [0, 1].
 * - inverseTransform() -> Converts the scaled data back to the original data
 */
public class MinMaxScaler {

    //The lower bound of the data range
    private double min = 0.0;

    //The upper bound of the data range
    private double max = 0.0;

    //The range of the data
    private double range = 0.0;

    private static int minimumDataSize = 2;

    /**
     * Constructs a MinMaxScaler taking an array of values
     *
     * @param dataToScale an array of data values
     * @throws zml.lib.exception.InputDataException
     */
    public MinMaxScaler(double[] dataToScale) throws InputDataException {

        preCheck(dataToScale);
        int dataLength = dataToScale.length;
        double[] sortedData = new double[dataLength];
        System.arraycopy(dataToScale, 0, sortedData, 0, dataLength);
        Arrays.sort(sortedData);
        min = sortedData[0];
        max = sortedData[dataLength - 1];
        range = max - min;
    }

    /**
     * Constructs a MinMaxScaler taking an array of values that has already
     * been checked
     *
     * @param dataToScale an array of data values
     * @param preChecked represents whether the data is prechecked ?
     * @throws zml.lib.exception.ZMLException
     */
    public MinMaxScaler(double[] dataToScale, boolean preChecked) throws ZMLException {

        if (preChecked) {
            int dataLength = dataToScale.length;
            double[] sortedData = new double[dataLength];
            System.arraycopy(dataToScale, 0, sortedData, 0, dataLength);
            Arrays.sort(sortedData);
            min = sortedData[0];
            max = sortedData[dataLength - 1];
            range = max - min;
        } else {
            throw new ZMLException(1000, "Precheck the data !");
        }

    }

    /**
     * Transforms the dataToScale values to the range [0, 1]
     *
     * @param dataToScale to be scaled
     * @return an array of data values
     * @throws InputDataException
     */
    public double[] transform(double[] dataToScale) throws InputDataException {

        if (range == 0) {
            dataToScale = dataToScale.clone();
            Arrays.fill(dataToScale, 0);
            return dataToScale;
        }
        return DoubleStream.of(dataToScale).map(rawValue -> (rawValue - this.min) / this.range).toArray();
    }

    /**
     * Transforms the scaled values to the range [min, max]
     *
     * @param scaledData to be scaled
     * @return an array of data values
     * @throws InputDataException
     */
    public double[] inverseTransform(double[] scaledData) throws InputDataException {

        if (range == 0) {
            scaledData = scaledData.clone();
            Arrays.fill(scaledData, max);
            return scaledData;
        }

        return DoubleStream.of(scaledData).map(rawValue -> rawValue * this.range + this.min).toArray();
    }

    /**
     * Scales the data from the range specified through the min and max values
     * to the range [0, 1]
     *
     * @param dataToScale to be scaled
     * @return an array of data values
     * @throws InputDataException
     */
    public static final double[] minMaxScaling(double[] dataToScale) throws InputDataException {

        preCheck(dataToScale);
        int Length = dataToScale.length;

        double[] sortedEvents = new double[Length];
        System.arraycopy(dataToScale, 0, sortedEvents, 0, Length);
        Arrays.sort(sortedEvents);
        double min = sortedEvents[0];
        double max = sortedEvents[Length - 1];
        double range = max - min;

        double[] scaledEvents = new double[Length];
        System.arraycopy(dataToScale, 0, scaledEvents, 0, Length);

        if (range == 0) {
            Arrays.fill(scaledEvents, 0);
            return scaledEvents;
        }

        return DoubleStream.of(scaledEvents).map(rawValue -> (rawValue - min) / range).toArray();
    }

    /**
     * Returns the latest lower bound
     *
     * @return min value
     */
    public double getMin() {
        return min;
    }

    /**
     * Sets a lower bound
     *
     * @param min value
     */
    public void setMin(double min) {
        this.min = min;
        this.range = this.max - this.min;
    }

    /**
     * Returns the latest upper bound
     *
     * @return max value
     */
    public double getMax() {
        return max;
    }

    /**
     * Sets an upper bound
     *
     * @param max value
     */
    public void setMax(double max) {
        this.max = max;
        this.range = this.max - this.min;
    }

    /**
     * Returns the difference between the max and min value
     *
     * @return range of the data
     */
    protected double getRange() {
        return range;
    }

    /**
     * Sets the difference between the max and min value
     *
     * @param range of the data
     */
    protected void setRange(double range) {
        this.range = range;
    }
    
    public static final void preCheck(double[] dataToScale) throws InputDataException{
    
        if (dataToScale == null) {
            throw new InputDataException(INPUT_DATA_INVALID, "Given series cannot be null ! ");
        }

        if (dataToScale.length < minimumDataSize) {
            throw new InputDataException(INPUT_DATA_INSUFFICIENT, "A series must have atleast 2 instants recorded ! ");
        }
    }
}
