// Stand-in for OkHttpFinal's RequestParams (cn.finalteam:okhttpfinal, not served): form fields
// and files, sent as a url-encoded form, or as multipart/form-data once a file is added.
package cn.finalteam.okhttpfinal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private final List<String[]> fields = new ArrayList<>();
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private final List<MediaType> fileTypes = new ArrayList<>();

    /** A null value is sent as an empty field. */
    public void addFormDataPart(String key, String value) {
        fields.add(new String[]{key, value == null ? "" : value});
    }

    /** Each file becomes one part named key, with its file name and the given type. */
    public void addFormDataPart(String key, List<File> files, MediaType mediaType) {
        for (File file : files) {
            fileKeys.add(key);
            this.files.add(file);
            fileTypes.add(mediaType);
        }
    }

    RequestBody toRequestBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] field : fields) {
                form.add(field[0], field[1]);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] field : fields) {
            multipart.addFormDataPart(field[0], field[1]);
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            multipart.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(fileTypes.get(i), file));
        }
        return multipart.build();
    }

    /** The fields as "key=value&key=value" (file names after "key=" for files), for logging. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] field : fields) {
            if (sb.length() > 0) sb.append('&');
            sb.append(field[0]).append('=').append(field[1]);
        }
        for (int i = 0; i < files.size(); i++) {
            if (sb.length() > 0) sb.append('&');
            sb.append(fileKeys.get(i)).append('=').append(files.get(i).getName());
        }
        return sb.toString();
    }
}
