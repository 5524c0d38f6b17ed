/*
 * Streams an OkHttp response body into a named file inside a given directory and reports success
 * as a boolean rather than throwing. It creates the directory first and replaces any file already
 * there.
 */
package com.zh.common.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownloadFileManager {
    //存储内容是文件或图片
    public boolean writeResponseBodyToDisk(ResponseBody body, String filesPath, String fileName) {
        try {
            File file = new File(filesPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(filesPath, fileName);
            // An existing file is deleted so the write starts from an empty file rather than
            // overwriting in place.
            if (file.exists()) {
                file.delete();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1)
                        break;
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
