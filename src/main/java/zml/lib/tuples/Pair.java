/*
 * Pairs two values of independent types; nothing in the class changes them after construction.
 */
package zml.lib.tuples;

/**
 * Holds two values.
 */
public class Pair<A, B> {

    private A first;
    private B second;

    /**
     * Private, so callers must supply both values.
     */
    private Pair() {
        first = null;
        second = null;
    }

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
