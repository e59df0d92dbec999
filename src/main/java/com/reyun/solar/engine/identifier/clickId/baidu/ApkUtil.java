/*
 * Locates the APK Signing Block through the ZIP End of Central Directory record: the record gives
 * the central directory offset, the 24 bytes before that offset must hold a size and the magic,
 * and the whole block is then read and its two size fields compared. findIdValues walks the
 * block's ID-value pairs into a map by ID. Any missing or malformed structure ends in IOException
 * or SignatureNotFoundException instead of a partial result. The channel is read only at absolute
 * positions, so its own position is left unchanged.
 */
package com.reyun.solar.engine.identifier.clickId.baidu;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block (APK Signature Scheme v2), which sits right before the ZIP central
 * directory: uint64 size, ID-value pairs (uint64 length, uint32 ID, value), uint64 size and the
 * 16-byte magic "APK Sig Block 42". All numbers are little-endian.
 */
public final class ApkUtil {

    /**
     * The 16 magic bytes read as two little-endian longs, low half first.
     */
    public static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    public static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    /**
     * Smallest possible block: the 8-byte leading size, the 8-byte trailing size and the 16-byte
     * magic, with no pairs.
     */
    public static final int APK_SIG_BLOCK_MIN_SIZE = 32;
    public static final int ZIP_EOCD_MIN_SIZE = 22;
    public static final int ZIP_EOCD_SIGNATURE = 0x06054b50;
    public static final int ZIP_EOCD_CENTRAL_DIR_OFFSET_OFFSET = 16;
    public static final int ZIP_EOCD_COMMENT_LENGTH_OFFSET = 20;

    private ApkUtil() {
    }

    /**
     * Loops because a positional read may return fewer bytes than asked; each pass reads at the
     * offset of the first unfilled byte.
     */
    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        // Flipped so the caller's absolute and relative reads start at offset 0 of the filled
        // data.
        buffer.flip();
        return buffer;
    }

    /**
     * Offset of the ZIP central directory, from the End of Central Directory record, which is
     * searched backwards over the largest possible archive comment.
     */
    private static long findCentralDirectoryOffset(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if (fileSize < ZIP_EOCD_MIN_SIZE) {
            throw new IOException("APK too small for ZIP End of Central Directory record");
        }
        // Enough tail for the record plus the largest comment, 22 + 65535 bytes; a 100-byte file
        // is read whole.
        int tailSize = (int) Math.min(fileSize, ZIP_EOCD_MIN_SIZE + 0xffffL);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        // Starts from comment length 0, so the record nearest the end of the file is found first.
        for (int commentLength = 0; commentLength <= tailSize - ZIP_EOCD_MIN_SIZE; commentLength++) {
            int eocd = tailSize - ZIP_EOCD_MIN_SIZE - commentLength;
            // The comment-length field must equal the distance to the end of the file, which
            // rejects signature bytes that merely occur inside a comment.
            if (tail.getInt(eocd) == ZIP_EOCD_SIGNATURE
                    && (tail.getShort(eocd + ZIP_EOCD_COMMENT_LENGTH_OFFSET) & 0xffff) == commentLength) {
                // Masked to read the uint32 offset unsigned.
                return tail.getInt(eocd + ZIP_EOCD_CENTRAL_DIR_OFFSET_OFFSET) & 0xffffffffL;
            }
        }
        throw new IOException("ZIP End of Central Directory record not found");
    }

    /**
     * @return the whole APK Signing Block (little-endian, array-backed) and its offset in the file
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirectoryOffset(channel);
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
        }
        // The footer is the trailing size field followed by the magic.
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        // The size counts everything but the leading 8-byte field, so it must cover at least the
        // 24-byte footer, and adding 8 must still fit an int.
        if (sizeInFooter < footer.capacity() || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        // A footer size of 4088 gives a 4096-byte block starting 4096 bytes before the central
        // directory.
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(channel, blockOffset, totalSize);
        long sizeInHeader = block.getLong(0);
        // Matching sizes at both ends confirm the footer was not found by chance.
        if (sizeInHeader != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match: " + sizeInHeader + " vs " + sizeInFooter);
        }
        return Pair.of(block, blockOffset);
    }

    /**
     * @return the values of the block's ID-value pairs by ID, each an array-backed slice
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock) throws SignatureNotFoundException {
        // Duplicated so the caller's position and limit stay untouched; the order is set again
        // because a duplicate does not keep the byte order.
        ByteBuffer block = apkSigningBlock.duplicate();
        block.order(ByteOrder.LITTLE_ENDIAN);
        if (block.capacity() < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("APK Signing Block too small: " + block.capacity());
        }
        // Pairs lie between the leading size field and the trailing size and magic.
        block.position(8);
        // Excludes the trailing size field and magic, leaving only the pairs.
        block.limit(block.capacity() - 24);
        ByteBuffer pairs = block.slice();
        pairs.order(ByteOrder.LITTLE_ENDIAN);

        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        int entryCount = 0;
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }
            long length = pairs.getLong();
            // The length covers the 4-byte ID plus the value, so a length of 12 means an ID and an
            // 8-byte value; anything under 4 or past the data is rejected.
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: " + length);
            }
            // Computed before the ID is read, since the length counts from just after the length
            // field.
            int next = pairs.position() + (int) length;
            int id = pairs.getInt();
            ByteBuffer value = pairs.duplicate();
            value.limit(next);
            // The slice shares content with the block; a repeated ID overwrites the earlier value
            // but keeps its place in the map's order.
            idValues.put(id, value.slice());
            pairs.position(next);
        }
        return idValues;
    }
}
