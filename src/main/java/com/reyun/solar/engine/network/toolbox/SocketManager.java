/*
 * Sends one request over a fresh TCP connection per call, using a frame made of an 8-byte
 * big-endian header followed by a body, then reads one framed reply and turns it into an
 * HttpResponse. Request bodies are gzip-compressed before sending, and reply bodies are inflated
 * when the header type or the gzip magic bytes call for it. host, port and timeout are fixed per
 * instance, while the sequence counter is static and shared by all instances. The socket and its
 * streams are closed before socket returns or throws.
 */
package com.reyun.solar.engine.network.toolbox;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SocketManager {
    public static final byte PROTOCOL_VERSION = 2;
    public static final byte MESSAGE_TYPE_HEART = 1;
    public static final byte MESSAGE_TYPE_DATA = 2;
    public static final byte MESSAGE_TYPE_GZIP_DATA = 3;
    public static final byte MESSAGE_TYPE_ZIP_DATA = 4;
    public static final int STATUS_CODE_SUCCESS = 200;
    public static final int STATUS_CODE_FAIL = 404;
    public static final int STATUS_TIME_OUT = 504;
    public static final int STATUS_CODE_204 = 204;
    /**
     * Shared across instances and threads. Only its low 16 bits reach the wire, so after 32767 the
     * frame field wraps, e.g. 32768 is sent as -32768.
     */
    public static final AtomicInteger sequence = new AtomicInteger(1);


    public final String host;
    public final int port;
    public final int timeout;
    public static final String ERROR_MSG_EMPTY_DATA = "The server returns empty data";
    public static final String ERROR_MSG_ILLEGAL_JSON_DATA = "The JSON data is illegal";
    public static final String ERROR_MSG_SERVER_RETURN_FAIL = "The server returns fail";
    public static final String ERROR_MSG_RESPONSE_LESS = "The response data less than 1";
    public static final String ERROR_MSG_UNKNOWN_EXCEPTION = "Unknown exception";

    public SocketManager(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    /**
     * Returns null for empty input, which the caller below never passes. Closing the
     * GZIPOutputStream writes the gzip trailer, so toByteArray must come after close.
     */
    private byte[] compressGzip(byte[] plainText) throws IOException {
        if (plainText == null || plainText.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(plainText);
        gzip.close();
        return out.toByteArray();
    }

    /**
     * Reads in 1 KB chunks until the stream reports end of data. Null or empty input returns null,
     * which socket treats as a failed reply, and malformed gzip throws IOException.
     */
    private byte[] decompressGzip(byte[] content) throws IOException {
        if (content == null || content.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(content);
        GZIPInputStream gzipInputStream = new GZIPInputStream(in);
        byte[] buffer = new byte[1024];
        int count;
        while ((count = gzipInputStream.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, count);
        }
        gzipInputStream.close();
        in.close();
        out.flush();
        out.close();
        return out.toByteArray();
    }

    public HttpResponse socket(byte[] data, boolean gzip) throws IOException {
        Socket socket = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        DataInputStream dataInputStream = null;
        try {
            socket = new Socket(host, port);
            // Applies to every read on this socket; under Java's rules a timeout of 0 waits
            // without limit.
            socket.setSoTimeout(timeout);
            outputStream = socket.getOutputStream();
            //请求：版本(1)+消息类型(1)+序列号(2)+数据长度(4)+数据(变长)
            ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[8]);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            //协议版本
            byteBuffer.put(PROTOCOL_VERSION);
            //数据类型
            if (data == null || data.length == 0) {
                byteBuffer.put(MESSAGE_TYPE_HEART);
            } else if (gzip) {
                byteBuffer.put(MESSAGE_TYPE_GZIP_DATA);//gzip压缩后的数据
            } else {
                byteBuffer.put(MESSAGE_TYPE_DATA);
            }
            //自增序列
            byteBuffer.putShort((short) (sequence.getAndIncrement()));

            // A heartbeat frame is the header alone with length 0. In both data cases the body
            // sent is the gzip-compressed data, and the length field holds the compressed size.
            if (data == null || data.length == 0) {
                byteBuffer.putInt(0);
                outputStream.write(byteBuffer.array());
            } else {
                // 压缩
                byte[] compressData = compressGzip(data);
                byteBuffer.putInt((compressData == null) ? 0 : compressData.length);
                outputStream.write(byteBuffer.array());
                outputStream.write(compressData);
            }
            outputStream.flush();

            inputStream = socket.getInputStream();
            dataInputStream = new DataInputStream(inputStream);
            byte[] responseHead = new byte[8];
            // readFully blocks until all 8 header bytes arrive and throws EOFException if the peer
            // closes first. Byte 0 is the version, byte 1 the type, and bytes 4 to 7 the body
            // length.
            dataInputStream.readFully(responseHead, 0, responseHead.length);
            ByteBuffer buffer = ByteBuffer.wrap(responseHead);
            buffer.order(ByteOrder.BIG_ENDIAN);
            int responseLength = buffer.getInt(4);
            boolean isGzip = responseHead[1] == MESSAGE_TYPE_GZIP_DATA;
            boolean isData = responseHead[1] == MESSAGE_TYPE_DATA;
            // Lengths outside 0 to 10485760 bytes (10 MiB) are rejected before any allocation.
            // This check runs before the version check, so a bad length is reported even when the
            // version is also wrong.
            if (responseLength < 0 || responseLength > 10485760) {
                throw new IOException("Invalid response length: " + responseLength);
            }

            if (responseHead[0] != PROTOCOL_VERSION) {
                throw new IOException("Invalid protocol version: " + responseHead[0]);
            }
            // Above 5242880 bytes the body is read only if free heap is at least twice its length,
            // e.g. a 6 MiB body needs 12 MiB free. The product cannot overflow because the length
            // was already capped at 10 MiB.
            if (responseLength > 5242880) {
                long runtimeFreeMemory = Runtime.getRuntime().freeMemory();
                if (responseLength * 2 > runtimeFreeMemory) {
                    throw new IOException("Insufficient memory for response: " + responseLength);
                }
            }

            byte[] responseBody = new byte[responseLength];
            dataInputStream.readFully(responseBody);

            // body starts with the gzip header bytes 1f 8b
            if (!isGzip && responseLength > 2 && (((responseBody[0] << 8) | (responseBody[1] & 0xFF)) == 0x1f8b)) {
                isGzip = true;
            }

            // An empty DATA reply is a normal no-content result: status 204 with a null body. Any
            // other type with length 0, such as a heartbeat reply, falls through and throws.
            if (isData && responseLength == 0) {
                return new HttpResponse(STATUS_CODE_204, Collections.emptyList(), 0, null);
            }
            if (responseLength < 1) {
                throw new IOException("Could not retrieve response from Socket.");
            }

            if (isGzip) {
                responseBody = decompressGzip(responseBody);
            }

            // Also catches a gzip body that inflates to nothing.
            if (responseBody == null || responseBody.length == 0) {
                throw new IOException("Could not retrieve response from Socket.");
            }

            // The protocol carries no headers, so the header list is always empty.
            return new HttpResponse(STATUS_CODE_SUCCESS, Collections.emptyList(), responseBody);
        } finally {
            // 关闭套接字连接
            try {
                // Each close has its own try so that one failure cannot skip the rest. Close
                // errors are only logged and never replace the returned result or the exception
                // already in flight.
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                SolarEngineLogger.error("Volley", "close socket error");
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                SolarEngineLogger.error("Volley", "close outputStream error");
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                SolarEngineLogger.error("Volley", "close inputStream error");
            }
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            } catch (IOException e) {
                SolarEngineLogger.error("Volley", "close dataInputStream error");
            }
        }
    }
}
