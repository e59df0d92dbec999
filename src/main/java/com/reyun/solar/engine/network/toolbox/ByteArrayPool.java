/*
 * Keeps returned byte arrays up to a total size limit and hands them out again, smallest fitting
 * array first, so reading response bodies does not allocate a new buffer each time. When the pool
 * is over its limit the arrays returned longest ago are dropped.
 */
package com.reyun.solar.engine.network.toolbox;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
    /** Arrays in the order they were returned, oldest first. */
    public final LinkedList<byte[]> buffersByLastUse = new LinkedList<>();
    /** The same arrays sorted by length. */
    public final List<byte[]> buffersBySize = new ArrayList<>(64);
    public final int sizeLimit;
    public int currentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                buffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffersByLastUse.add(buf);
        int pos = 0;
        while (pos < buffersBySize.size() && buffersBySize.get(pos).length < buf.length) {
            pos++;
        }
        buffersBySize.add(pos, buf);
        currentSize += buf.length;
        while (currentSize > sizeLimit) {
            byte[] oldest = buffersByLastUse.remove(0);
            buffersBySize.remove(oldest);
            currentSize -= oldest.length;
        }
    }
}
