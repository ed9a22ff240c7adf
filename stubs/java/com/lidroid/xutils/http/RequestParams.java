// Stand-in for xUtils 2's RequestParams: headers and a body (an entity, or multipart form parts).
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HttpEntity bodyEntity;
    private MultipartEntity multipart;

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBodyEntity(HttpEntity entity) {
        bodyEntity = entity;
    }

    /**
     * String parameters always go into a multipart body here, while xUtils 2 sends them
     * URL-encoded unless a file part is also added.
     */
    public void addBodyParameter(String name, String value) {
        try {
            multipart().addPart(name, new StringBody(value, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addBodyParameter(String name, File file) {
        multipart().addPart(name, new FileBody(file));
    }

    private MultipartEntity multipart() {
        if (multipart == null) {
            multipart = new MultipartEntity();
        }
        return multipart;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The body to send, or null for none. */
    public HttpEntity getEntity() {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        return multipart;
    }
}
