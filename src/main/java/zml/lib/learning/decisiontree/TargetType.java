package zml.lib.learning.decisiontree;

/**
 * The kind of target a decision tree predicts.
 */
public enum TargetType {
    CONTINUOUS
}
