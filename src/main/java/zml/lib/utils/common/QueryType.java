/*
 * Three orderings of a query relative to an update.
 */
package zml.lib.utils.common;

public enum QueryType {
	
	UPDATE_THEN_QUERY,
	QUERY_THEN_UPDATE,
	QUERY_WITHOUT_UPDATE
	
}
