/*
 * Groups three values of independent types, readable through the three getters and never changed
 * after construction.
 */
package zml.lib.tuples;

/**
 * Holds three values.
 */
public class Triplet<A, B, C> {

    private A first;
    private B second;
    private C third;

    /**
     * Private: callers outside the class must give all three values.
     */
    private Triplet() {
        first = null;
        second = null;
        third = null;
    }

    public Triplet(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }
}
