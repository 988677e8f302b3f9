/*
 * Catches uncaught exceptions for the whole process, writes the exception's stack traces to a log
 * file in the app's cache directory, and uploads that file before the process goes down. Callers
 * call init with the upload base URL, then install with a Context; install puts this handler in
 * place and keeps the one it replaces. On a crash, saving and uploading run on a worker thread
 * that the crashing thread waits for. Control then passes to the previous handler, or the process
 * is killed when there was none.
 */
package com.system.common.service.util2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.system.common.cachelibrary.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

// 程序的Crash会导致程序以外的退出，该类通过捕捉程序Crash，收集程序因程序Crash错误日志，并存储到SDCard、上传服务器，便于开发人员分析程序的BUG。 
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Formats the crash time that goes into the log file name.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
	/**
	 * Created eagerly; init and install both configure this one shared object.
	 */
	private static CrashHandler instance = new CrashHandler();
	/**
	 * Static, so init sets it for the shared instance; uploadFile appends "fileUpload" to it.
	 */
	private static String uploadUrl;
	private Context context;
	private static final String crashDirSuffix = File.separator + "log/crash/";
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler init(String url) {
		uploadUrl = url;
		return instance;
	}

	public void install(Context context) {
		// The previous handler must be read before replacing it, otherwise this instance would be
		// saved and would pass each crash to itself.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Keeps the application context so a handler that lives for the whole process holds no
		// Activity.
		this.context = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable throwable) {

		// The upload is network I/O, which Android refuses on the main thread, so saving and
		// uploading run on a new thread and join waits until both are done.
		Thread worker = new Thread() {
			@Override
			public void run() {
				File file = null;
				try {
					file = saveCrashLog(throwable);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A null file means external storage was not mounted or writing failed, and then
				// nothing is uploaded.
				if (file != null && file.exists()) {
					uploadFile(file);
				}
			}
		};
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		throwable.printStackTrace();
        // Passing the crash on keeps the previous handler's behaviour; only when there was none
        // does this code end the process itself.
        if (this.defaultHandler != null) {
          this.defaultHandler.uncaughtException(thread, throwable);
        } else {
          android.os.Process.killProcess(android.os.Process.myPid());
          System.exit(0);
        }
	}

	/**
	 * Makes sure the folder exists and returns a File for the path; it does not create the file
	 * itself.
	 */
	public static File createFile(String folderPath, String fileName) {
		createDir(folderPath);
		File file = null;
		try {
			file = new File(folderPath, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public static void createDir(String folderPath) {
		try {
			File destDir = new File(folderPath);
			if (!destDir.exists()) {
				// The result of mkdirs is ignored, so a folder that cannot be made only shows up
				// later as a write failure.
				destDir.mkdirs();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when external storage is not mounted or any write step fails.
	 */
	private File saveCrashLog(Throwable throwable) throws IOException {
		StringBuffer buffer = new StringBuffer();
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		// Walks getCause until null, printing each cause's full trace after the top-level one.
		for (Throwable cause = throwable.getCause(); cause != null; cause = cause
				.getCause()) {
			cause.printStackTrace(printWriter);
		}
		printWriter.close();
		String result = writer.toString();
		buffer.append(result);
		try {
			String time = dateFormat.format(new Date());
			// The name joins device model, OS release and the timestamp, so two crashes within the
			// same second on one device write to the same file name.
			String fileName = "crash-" + Build.MODEL + "-" + Build.VERSION.RELEASE
					+ "-" + time + ".log";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = StorageUtils.getCacheDirectory(context, false)
						+ crashDirSuffix;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// getBytes with no charset uses the platform's default encoding.
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					fos.write(buffer.toString().getBytes());
				} finally {
					fos.close();
				}
				// The folder exists by now, so this only wraps the path of the file just written.
				return createFile(path, fileName);
			}
		} catch (Exception e) {
			 AppLog.logger.error("an error occured while writing file...",
			 e.toString());
		}
		return null;
	}

	private void uploadFile(File file) {
		ReportApi.uploadFile(file, uploadUrl);
	}

}
