/*
 * Reads the id-value pairs stored in an APK's signing block. getAll opens the file read-only and
 * lets ApkUtil find the block and parse its pairs. It closes the channel and file whatever
 * happens, and it logs I/O errors and a missing block and gives null for them. get picks one id
 * from that map and copies its bytes out through getBytes, and getString decodes those bytes as
 * UTF-8, so a null from any step reaches the caller as null.
 */
package com.reyun.solar.engine.identifier.clickId.baidu;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * 根据 signature scheme v2 格式，查找 signature block 并获取 signature block 内的指定 id-value
 */
public final class PayloadReader {

    /**
     * @param apkFile apk 文件.
     * @param id 目标 ID.
     * @return 对应的字节内容.
     */
    public static byte[] get(File apkFile, int id) {
        // Every call reopens the file and reparses the whole block before looking up the one id.
        Map<Integer, ByteBuffer> idValues = getAll(apkFile);
        if (idValues == null) {
            return null;
        }
        ByteBuffer buffer = idValues.get(id);
        return buffer != null ? getBytes(buffer) : null;
    }

    /**
     * @param apkFile apk 文件
     * @return 所有 id-value.
     */
    public static Map<Integer, ByteBuffer> getAll(File apkFile) {
        Map<Integer, ByteBuffer> idValues = null;
        try {
            RandomAccessFile file = null;
            FileChannel channel = null;
            try {
                file = new RandomAccessFile(apkFile, "r");
                channel = file.getChannel();
                // A SignatureNotFoundException thrown here passes through the inner finally, so
                // the channel and file are closed before the outer catch logs it.
                final Pair<ByteBuffer, Long> sigInfo = ApkUtil.findApkSigningBlock(channel);
                idValues = ApkUtil.findIdValues(sigInfo.getFirst());
            } catch (IOException e) {
                SolarEngineLogger.warn("PayloadReader 异常1", e.getMessage());
            } finally {
                // Both are null-checked because opening or getChannel may fail before assignment.
                // Each close has its own catch, so a failure closing the channel still lets the
                // file close.
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                        SolarEngineLogger.warn("PayloadReader 异常2", e.getMessage());
                    }
                }
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        SolarEngineLogger.warn("PayloadReader 异常3", e.getMessage());
                    }
                }
            }
        } catch (SignatureNotFoundException e) {
            SolarEngineLogger.warn("PayloadReader 异常4", e.getMessage());
        }
        return idValues;
    }

    /**
     *  @param buffer byte buffer.
     * @return byte array.
     */
    public static byte[] getBytes(ByteBuffer buffer) {
        final byte[] bb = buffer.array();
        // Offsets are relative to the backing array: with arrayOffset 8, position 2 and limit 6
        // the copy takes array indices 10 to 13, four bytes. The buffer's position is left
        // unchanged, and array() needs an accessible backing array.
        final int from = buffer.arrayOffset() + buffer.position();
        final int to = buffer.arrayOffset() + buffer.limit();
        return Arrays.copyOfRange(bb, from, to);
    }

    /**
     * @param apkFile apk 文件.
     * @param id  键id.
     * @return UTF-8 字符串内容.
     */
    public static String getString(File apkFile, int id) {
        final byte[] data = get(apkFile, id);
        return data != null ? new String(data, StandardCharsets.UTF_8) : null;
    }

}
