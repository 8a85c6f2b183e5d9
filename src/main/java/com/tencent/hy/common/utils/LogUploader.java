/*
 * Builds zip archives of the log folder and posts them as multipart form uploads, with all work on
 * the looper given to init. enqueueUpload sends an existing file. enqueueTimeRangeUpload first
 * zips the files whose modification time lies strictly inside the range, then uploads that
 * archive. init must be called before any static entry point.
 */
package com.tencent.hy.common.utils;

import com.tencent.qt.framework.network.DebugServer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class LogUploader {
	static private LogUploader instance = null;
	
	private long targetId = 0;
	/**
	 * Private and only ever assigned 0, so uploads always send taskBusinessType 0.
	 */
	private long businessType = 0;
	
	private String logDir = null;
	private String zipDir = null;
	
	private Handler handler = null;
	
	private LogUploader(String fromDir, String toDir, Looper looper) {
		targetId = 0;
		businessType = 0;
		
		logDir = fromDir;		
		handler = new Handler(looper);
		zipDir = toDir;
	}
	
	public static void init(String fromDir, String toDir, Looper looper) {
		instance = new LogUploader(fromDir, toDir, looper);
	}
	
	static public void setTargetId(long targetId){
		instance.targetId = targetId;
	}
	
	static public void enqueueUpload(String taskUuid, String fileName){
		final UploadTask task = new UploadTask(taskUuid);
		
		instance.handler.post(new Runnable() {
			
			private String fileName =null;
			private UploadTask uploadTask = null;
			
			// Returns this so the runnable can be built and loaded in one expression. The fields
			// carry the arguments to run on the handler thread.
			public Runnable init(String fileName, UploadTask task){
				this.fileName = fileName;
				this.uploadTask = task;
				return this;
			}
			
			@Override
			public void run() {
				instance.uploadTask(uploadTask, fileName);
			}
			
		}.init(fileName,task));
	}	
	
	static public void enqueueTimeRangeUpload(String taskUuid, long from, long to){
		final UploadTask task = new UploadTask(taskUuid, from, to);
		
		instance.handler.post(new Runnable() {			
			private UploadTask uploadTask = null;
			
			public Runnable init(UploadTask task){
				this.uploadTask = task;
				return this;
			}
			
			@Override
			public void run() {
				// Null means the archive could not be opened or written. In that case nothing is
				// uploaded.
				String fileName = instance.zipLogs(uploadTask.startTime,uploadTask.endTime);
				if(fileName != null)
					instance.uploadTask(uploadTask, fileName);
			}
			
		}.init(task));
	}
	
	/**
	 * Walks the tree depth-first and adds each file whose lastModified is strictly between
	 * fromTime and toTime. The entry name is basePath plus the file name, so a top-level x.txt
	 * under basePath "" is stored as x.txt.
	 */
	private void addToZip(long fromTime, long toTime, File file, String basePath, ZipOutputStream zos) {
		if(!file.exists())
			return;
		
		// An out-of-range file falls to the else branch, where listFiles returns null for a plain
		// file, so it is skipped.
		if(file.isFile() && ( (file.lastModified() < toTime) 
				&& (file.lastModified() > fromTime) ) ) {
			final  String fullPath = basePath.isEmpty() ? file.getName() : basePath+"/"+file.getName();
			ZipEntry zipEntry = new ZipEntry(fullPath);			
			try {
				// An IOException here drops only this file. The walk goes on with its siblings.
				zos.putNextEntry(zipEntry);
								
				FileInputStream fileInput = new FileInputStream(file);
				try {
					byte buffer[]= new byte[4096];
					
					int read = fileInput.read(buffer);
					while(read != -1){
						zos.write(buffer, 0, read);
						read = fileInput.read(buffer);
					}
				} finally {
					// Closes the input even when a zip write fails.
					fileInput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			File[] children = file.listFiles();
			if(children != null) {
				for(File child:children) {
					if(child.isDirectory()){
						addToZip(fromTime,toTime,child,basePath+"/"+child.getName(),zos);
					} else {
						addToZip(fromTime,toTime,child,basePath,zos);
					}						
				}
			}
		}
		
	}
	 
	final public String zipLogs(long fromTime, long toTime){
		ZipOutputStream zos;
		final Date now = new Date();
		// Names have minute resolution, so a second archive in the same minute overwrites the
		// first.
		final String dateString =  new SimpleDateFormat("yy-MM-dd-HH-mm").format(now);
		final File zipFile = new File(zipDir+"/HyLog_"+dateString+".zip");
		String result = null;
		
		try {
			final FileOutputStream fos = new FileOutputStream(zipFile);
			zos = new ZipOutputStream(fos);
		} catch (FileNotFoundException e) {
			Logger2.error("LogUploader", "ZipFile create error at path: "+zipFile.getPath()+"error: "+e.toString());
			return null;
		}
		
		final File srcDir = new File(logDir);
		// With no log folder yet the archive is closed empty, so the task still gets its upload.
		if(srcDir.exists())
			addToZip(fromTime,toTime,srcDir,"",zos);
			try {
				zos.close();
				result = zipFile.getAbsolutePath();
			} catch (IOException e) {	
				Logger2.error("LogUploader", "ZipFile write error "+e.toString());
				// After a failed close, adds a placeholder entry and closes again so that a path
				// can still be returned for upload.
				zos.setComment("ZipFile write error "+e.toString());
				try {
					zos.putNextEntry(new ZipEntry("empty"));
					zos.close();
					result = zipFile.getAbsolutePath();
				} catch (IOException ex) {
					Logger2.error("LogUploader", "ZipFile write error "+ex.toString());
				}
			}
		return result;		
	}
	
	final public void uploadTask(final UploadTask task, String fileName){
		final File file = new File(fileName);
		final OkHttpClient client = new OkHttpClient.Builder().build();
		
		// Tasks without a uuid get a generated one, so the server always receives a taskUuid
		// field.
		if(task.taskUuid == null)
			task.taskUuid = "qiqi"+UUID.randomUUID().toString().replace("-", "");	

		final MultipartBody.Builder builder = new MultipartBody.Builder();
		MultipartBody multiPartReq;
		final MediaType multipartType = MultipartBody.FORM;
		// Guards setType, which accepts only a multipart media type.
		if (multipartType == null) {
			throw new NullPointerException("type == null");
		}
		if (!multipartType.type().equals("multipart")) {
			throw new IllegalArgumentException("multipart != " + multipartType);
		}
		builder.setType(multipartType);
		// Form fields: the zip under "file" with the local path as its filename, then taskUuid,
		// taskType fixed at "0", the business type and the target id.
		final MultipartBody.Builder parts = builder.addPart(MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse("application/zip"),file))).addFormDataPart("taskUuid", task.taskUuid).addFormDataPart("taskType","0").addFormDataPart("taskBusinessType", String.valueOf(this.businessType)).addFormDataPart("taskTargetId", String.valueOf(this.targetId));
		multiPartReq = parts.build();

		// websocket schemes are mapped to their http equivalents
		String uploadUrl = "http://logs.example/cgi-bin/uploadfile";
		if (uploadUrl.regionMatches(true, 0, "ws:", 0, 3)) {
			uploadUrl = "http:" + uploadUrl.substring(3);
		} else if (uploadUrl.regionMatches(true, 0, "wss:", 0, 4)) {
			uploadUrl = "https:" + uploadUrl.substring(4);
		}
		final HttpUrl url = HttpUrl.parse(DebugServer.url(uploadUrl));
		if (url == null) {
			throw new IllegalArgumentException("unexpected url: " + uploadUrl);
		}

		final Request req = new Request.Builder().url(url).method("POST", multiPartReq).build();	
		// Asynchronous and fire-and-forget: the outcome is only logged, and a failed upload is not
		// retried.
		client.newCall(req).enqueue(new okhttp3.Callback() {
			
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				Logger2.error("LogUploader", "Upload Logs failed! "+e.toString());
			}
			
			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				try {
					if(response.isSuccessful()){
						Logger2.verbose("LogUploader", "Upload Logs success! uuid=="+task.taskUuid+" response "+response.toString());
					} else {
						Logger2.error("LogUploader", "Upload Logs fail! response "+response.toString());
					}
				} finally {
					// Closes the body so the connection is released whatever the status.
					if(response.body() != null)
						response.body().close();
				}
			}
		});
	}
	
	/**
	 * Carries the upload id and the modification-time window used when zipping.
	 */
	final static class UploadTask {
		public long startTime;
		public long endTime;
		public String taskUuid;
		
		UploadTask(String uuid){
			// The single-id form spans 0 to Long.MAX_VALUE. enqueueUpload never reads the range.
			this(uuid, 0, Long.MAX_VALUE);
		}
		
		UploadTask(String uuid, long from, long to){
			taskUuid = uuid;
			startTime = from;
			endTime = to;
		}
	}
}
