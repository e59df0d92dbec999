/*
 * A ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool instead of being
 * freshly allocated. Growing swaps in a larger pooled array and hands the old one back, and close
 * or finalization hands back the current array.
 */
package com.reyun.solar.engine.network.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    /**
     * If the {@link PoolingByteArrayOutputStream} is constructed without a capacity specified, then
     * it will use this as its starting size.
     */
    public static final int DEFAULT_SIZE = 256;

    /**
     * ByteArrayPool to source scratch space from and return buffer to.
     */
    public final ByteArrayPool mPool;

    /**
     * Constructs a new {@link PoolingByteArrayOutputStream} with a default size. If more bytes
     * are written to this instance, the underlying byte array will expand.
     *
     * @param pool byte pool to use
     */
    public PoolingByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    /**
     * Constructs a new {@link PoolingByteArrayOutputStream} with a particular size. If more bytes
     * are written to this instance, the underlying byte array will expand.
     *
     * @param pool byte pool to use
     * @param size initial size for the underlying byte array. The value will be pinned to a
     *             default
     *             minimum size
     */
    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        mPool = pool;
        // Sizes below 256 are raised to 256, e.g. 10 asks the pool for 256. expand reads
        // buf.length, so any larger array the pool hands out is used in full.
        buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() throws IOException {
        mPool.returnBuf(buf);
        // Clearing buf keeps a second close from handing the same array back again, and any write
        // after close fails on the null buffer.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        mPool.returnBuf(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        // Growing here first means the parent write always finds room and never enlarges buf with
        // a plain allocation outside the pool.
        expand(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    /**
     * Ensures there is enough space in the buffer for the given number of
     * additional bytes.
     */
    private void expand(int i) {
        /* Can the buffer handle @i more bytes, if not expand it */
        if (count + i <= buf.length) {
            return;
        }
        // Asks for twice the needed size to leave room for later writes, e.g. count 250 on a
        // 256-byte buffer writing 10 bytes requests 520. Only the first count bytes are copied
        // before the old array goes back to the pool.
        byte[] newbuf = mPool.getBuf((count + i) * 2);
        System.arraycopy(buf, 0, newbuf, 0, count);
        mPool.returnBuf(buf);
        buf = newbuf;
    }
}
