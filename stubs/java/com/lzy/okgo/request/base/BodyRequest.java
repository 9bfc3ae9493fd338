// Stand-in for OkGo 3.x request.base.BodyRequest: only the members this app calls.
package com.lzy.okgo.request.base;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request that carries a body. upJson sends the given JSON as the whole body; otherwise the
 * params go as a form, or as a multipart form when a file param is present.
 */
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    protected final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();
    protected String json;

    public BodyRequest(String url) {
        super(url);
    }

    /** The JSON text becomes the body, sent as application/json; params are then not sent. */
    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    /** Adds a file part; the body becomes multipart/form-data. */
    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        fileParams.put(key, file);
        return (R) this;
    }

    protected RequestBody body() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> param : params.entrySet()) {
                for (String value : param.getValue()) form.add(param.getKey(), value);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) multipart.addFormDataPart(param.getKey(), value);
        }
        for (Map.Entry<String, File> param : fileParams.entrySet()) {
            File file = param.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = type == null ? OCTET_STREAM : MediaType.parse(type);
            multipart.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(mediaType, file));
        }
        return multipart.build();
    }
}
