// Stand-in for okhttputils (com.zhy.http.okhttp): a small replacement written from the app's calls (the library is not served).
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POST: a url-encoded form, or a multipart form once a file is added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder {
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormEncodingBuilder feb = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                feb.add(e.getKey(), e.getValue());
            }
            body = feb.build();
        } else {
            MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Object[] f : files) {
                String mime = URLConnection.getFileNameMap().getContentTypeFor((String) f[1]);
                mb.addFormDataPart((String) f[0], (String) f[1], RequestBody.create(
                        MediaType.parse(mime != null ? mime : "application/octet-stream"), (File) f[2]));
            }
            body = mb.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
