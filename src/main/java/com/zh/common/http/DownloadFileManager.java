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
        // Returns true only after the whole body is copied and flushed. Any IOException, including
        // one thrown while closing the streams, yields false.
        try {
            File futureStudioIconFile = new File(filesPath);
            if (!futureStudioIconFile.exists()) {
                futureStudioIconFile.mkdirs();
            }
            // An existing file of the same name is deleted first, so each download leaves a fresh
            // copy of the body.
            futureStudioIconFile = new File(filesPath, fileName);
            if (futureStudioIconFile.exists()) {
                futureStudioIconFile.delete();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);
                // Copies in 4096-byte chunks until read returns -1 at end of stream. An empty body
                // produces an empty file.
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1)
                        break;
                    outputStream.write(fileReader, 0, read);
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
