package com.eviware.soapui.impl.wsdl.history;

/**
 * TestRunSizeCounter keeps track of the total size of test run results.
 */
public class TestRunSizeCounter {
    /**
     * Updates and reads are synchronized, so sizes added from several threads are not lost.
     */
    private int totalSize;

    public synchronized void increaseCountBy(int size) {
        this.totalSize += size;
    }

    public synchronized int getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        return "TestRunSizeCounter{" +
                "totalSize=" + totalSize +
                '}';
    }
}
