/*
 * Downloads a file with HTTP GET on a shared thread pool, saves it as an .apk in the public
 * Downloads directory, and reports the result through a ResponseHandler. downloadRequest wraps the
 * URL, user agent and handler in a DownloadGetRunable and submits it to the executor. The runnable
 * opens the connection, following 302 redirects itself, and copies the body to a file named from
 * the final URL. It then calls onResponse with the file path, or calls onFailure with the last
 * status code when something goes wrong.
 */
package com.miratia.poe.ad4a.OnlineDataManager;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HTTPConnection {

    /**
     * The pool keeps 3 core threads and grows to 6 once its 20-slot queue is full; extra threads
     * end after 5 idle seconds. When all threads and slots are busy, DiscardOldestPolicy drops the
     * oldest queued download, so that download never runs and its handler is never called.
     */
    private ThreadPoolExecutor executor;
    private static HTTPConnection mConnection;
    public static final  int CONNECTION_TIMEOUT = 10*1000;
    public static final  int READWIRTE_TIMEOUT = 10*1000;


    /**
     * Creates one shared instance lazily under the class lock; the constructor is public, so other
     * instances with their own pools can still be built.
     */
    public static HTTPConnection getInstance() {
        synchronized (HTTPConnection.class) {
            if (mConnection == null) {
                synchronized (HTTPConnection.class) {
                    if (mConnection == null) {
                        mConnection = new HTTPConnection();
                    }
                }
            }
            return mConnection;
        }
    }

    public HTTPConnection() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(3,
                    6,
                    5,
                    TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(20), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    }

    //下载
    public synchronized void downloadRequest(String url,String ua, ResponseHandler handler){
        DownloadGetRunable runable = new DownloadGetRunable(url,ua,handler);
        Log.i("adlog"," HTTPConnection 开始下载---->");
        try {
            executor.execute(runable);
        }catch (Exception e){
            // The failure is reported with code 0 because no request was made.
            handler.onFailure(0,false, e.toString());
            e.printStackTrace();
        }
    }

    class DownloadGetRunable implements Runnable {
        private String mUa;
        /**
         * Holds the last HTTP status received, including a redirect status; it stays 0 if no
         * response ever arrived, and it is passed to both callbacks.
         */
        private int code;
        private ResponseHandler mCallback;
        private String netUrl;
        private File file;
        public DownloadGetRunable(String url,String ua, ResponseHandler callback) {
            this.netUrl = url;
            this.mCallback = callback;
            this.mUa = ua;
        }

        @Override
        public void run() {
            // Nothing is appended to this builder, so onResponse always receives an empty string
            // as the response text.
            StringBuilder json = new StringBuilder();
            try {
                HttpURLConnection connection = connection(netUrl);
                // A null connection means connection() has already called onFailure, so returning
                // here avoids reporting the failure twice.
                if(null == connection){
                    return;
                }
                InputStream inputStream = connection.getInputStream();
                if (inputStream != null) {
                    // Uses the URL of the returned connection, so after a redirect the file is
                    // named from the final address, not from the one requested.
                    file = getFile(connection.getURL().toString());
                    FileOutputStream output = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];

                    int len;
                    // Copies the body in 1 KB chunks until read returns -1 at the end of the
                    // stream.
                    while ((len = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    output.close();
                    output.flush();
                }
                inputStream.close();
                connection.disconnect();
                if(null != mCallback){
                    mCallback.onResponse(code,true,file.toString(),json.toString());
                }
            }catch (Exception e){
                if(null != mCallback){
                    // Any I/O error while reading, creating or writing the file ends here.
                    mCallback.onFailure(code,false,e.toString());
                }
            }
        }

        private HttpURLConnection connection(String url){
            try {
                URL netUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                conn.setDoInput(true);			// 表示从服务器获取数据
                // Automatic redirects are off because 302 is followed by hand below; other 3xx
                // codes such as 301 or 307 take the failure branch.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.setRequestProperty("Charset", "UTF-8");		// 设置字符编码
                conn.setRequestProperty("User-Agent", mUa);
                conn.connect();

                code = conn.getResponseCode();
                //当响应码为200时，得到数据
                if (code == 200) {
                    return conn;
                }else if(code == 302){
                    // The recursive call sends the same headers and user agent to the Location
                    // target; a missing Location makes new URL throw, which reaches the catch
                    // below.
                    String redirectUrl = conn.getHeaderField("Location");
                    conn.disconnect();
                    return connection(redirectUrl);
                }else {
                    mCallback.onFailure(code,false, "response fail");
                    conn.disconnect();
                }
            }catch (Exception e){
                mCallback.onFailure(code,false, "response fail");
            }
            return null;
        }
    }

    private File getFile(String url){
        // The file goes into the shared public Downloads directory returned by Environment.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getFilePath(url));
    }

    private String getFilePath(String url){
        // Keeps everything from the last slash onward, slash included. For example, ".../app.apk"
        // gives "/app.apk" (8 chars), which is kept, while ".../longname.apk" gives
        // "/longname.apk" (13 chars), which exceeds 10 and is replaced by the current time in
        // milliseconds.
        String filePath = url.substring(url.lastIndexOf("/"),url.length());
        if(filePath.length() > 10){
            filePath = String.valueOf(new Date().getTime());
        }
        // Appends .apk to any name without it, so a time-based name ends up as "<millis>.apk".
        if(!filePath.endsWith(".apk")){
            filePath +=".apk";
        }
        return filePath;
    }
}
