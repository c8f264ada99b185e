package zml.lib.statistics;

import zml.lib.exception.InvalidAccessException;

/**
 * This unmodifiable version of BasicStatistics can be constructed using an
 * existing BasicStatistics instance to avoid accidental updation
 *
 */
public class UnmodifiableBasicStatistics extends BasicStatistics {

    public UnmodifiableBasicStatistics(BasicStatistics statistics) {

        this.mean = statistics.mean;
        this.population = statistics.population;
        this.variance = statistics.variance;
        this.standardDeviation = statistics.standardDeviation;
    }

    /**
     * Throws an unsupported operation exception to ensure unmodifiability
     * strategy
     *
     * @param currentValue
     * @throws InvalidAccessException
     */
    @Override
    public void updateStatistics(double currentValue) throws InvalidAccessException {
        throw new InvalidAccessException("Can't update unmodifiable object");
    }
}
