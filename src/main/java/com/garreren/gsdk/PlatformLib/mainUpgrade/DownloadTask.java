/*
 * Background task that downloads the URL in the first argument into an app-private file named by
 * the second, publishing percent progress while it copies. The result is null on success or
 * cancellation and an error description otherwise. Afterwards the file is closed and made readable
 * with chmod 644, even when the download failed.
 */
package com.garreren.gsdk.PlatformLib.mainUpgrade;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {
	
	protected Context context;
	private String localPath;
	
	public DownloadTask(Context context){
		this.context = context;
	}

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            localPath = sUrl[1];
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 reply returns its status text, and no file is opened.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // 获取文件大小
            int fileLength = connection.getContentLength();

            // 下载文件
            input = connection.getInputStream();
            output = context.openFileOutput(localPath, Context.MODE_WORLD_READABLE);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Cancellation is checked before each chunk is written and returns null, the same
                // as success; the finally block still runs.
                if (isCancelled())
                    return null;
                total += count;
                // 发布进度
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Errors are returned as text rather than thrown, so the caller must treat any
            // non-null result as failure.
            return e.toString();
        } finally {
            try {
				if (output != null){
					output.close();
				}
                if (input != null){
                    input.close();
                }
                try {
                	// chmod is run on the file's absolute path, and the task waits for it to exit
                	// before going on.
                	String []args = {"chmod","644", context.getFileStreamPath(localPath).getPath()};
                	Process chmod = Runtime.getRuntime().exec(args);
                	chmod.waitFor();
                	chmod.destroy();
                } catch (IOException | InterruptedException e) {
                	e.printStackTrace();
                }
            } catch (IOException ignored) {
            	Log.e("error", "error");
            }
            
            // Disconnecting comes last, after both streams are closed.
            if (connection != null)
                connection.disconnect();
                
        }
        return null;
    }
}
