/*
 * Wraps a list as a sliding window whose size limit is applied only when resizeData is called.
 * Until then, add and addAll grow the list without bound, and setWindowSize changes the limit
 * without trimming. Callers append a batch, then call resizeData to keep the newest entries.
 */
package zml.lib.utils.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MovingWindow<T> {

    private int windowSize;
    private List<T> data;

    private MovingWindow() {
        windowSize = 0;
        data = null;
    }

    public MovingWindow(int windowSize) {
        this.windowSize = windowSize;
        data = new ArrayList<>(windowSize);
    }

    public MovingWindow(int windowSize, T data) {
        this(windowSize);
        add(data);
    }

    public MovingWindow(int windowSize, Collection<T> data) {
        this(windowSize);
        addAll(data);
    }

    public MovingWindow(int windowSize, T[] data) {
        this(windowSize);
        addAll(data);
    }

    public int getWindowSize() {
        return windowSize;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    public List<T> getData() {
        // Returns a read-only view of the current list. resizeData replaces that list rather than
        // mutating it, so a view taken earlier keeps the untrimmed contents.
        return Collections.unmodifiableList(data);
    }

    public T get(int index) {
        return data.get(index);
    }

    public void add(T data) {
        this.data.add(data);
    }

    public void addAll(Collection<T> data) {
        this.data.addAll(data);
    }

    public void addAll(T[] data) {
        this.data.addAll(Arrays.asList(data));
    }

    public int size() {
        return data.size();
    }

    public void set(int index, T element) {
        data.set(index, element);
    }

    public T remove(int index) {
        return data.remove(index);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public void clear() {
        data.clear();
    }

    public void resizeData() {
        int dataSize = data.size();
        if (dataSize > windowSize) {
            // Keeps the last windowSize entries: e.g. 7 entries with window 5 keep positions 2 to
            // 6, and window 0 empties the list.
            data = new ArrayList<>(data.subList(dataSize - windowSize, dataSize));
        }
    }

}
