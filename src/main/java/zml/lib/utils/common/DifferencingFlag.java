package zml.lib.utils.common;

/**
 * Type registered with Kryo by CommonModuleRegistrar.
 */
public class DifferencingFlag {
}
