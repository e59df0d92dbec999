/*
 * Answer of a BaseHttpStack: status code, headers and the body, either as a stream with its length
 * or as bytes already read.
 */
package com.reyun.solar.engine.network.toolbox;

import com.reyun.solar.engine.network.Header;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class HttpResponse {
    public final int statusCode;
    public final List<Header> headers;
    public final int contentLength;
    public final InputStream content;
    public final byte[] contentBytes;

    public HttpResponse(int statusCode, List<Header> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers == null ? Collections.<Header>emptyList() : headers;
        this.contentLength = contentLength;
        this.content = content;
        this.contentBytes = null;
    }

    public HttpResponse(int statusCode, List<Header> headers, byte[] contentBytes) {
        this.statusCode = statusCode;
        this.headers = headers == null ? Collections.<Header>emptyList() : headers;
        this.contentLength = contentBytes == null ? 0 : contentBytes.length;
        this.content = null;
        this.contentBytes = contentBytes;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public int getContentLength() {
        return contentLength;
    }

    /**
     * The body as a stream, or null when there is none.
     */
    public InputStream getContent() {
        if (content != null) {
            return content;
        }
        return contentBytes == null ? null : new ByteArrayInputStream(contentBytes);
    }
}
