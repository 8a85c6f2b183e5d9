/*
 * Holds stream metadata fields, with codec set to 1 by default, and copies them field by field.
 */
package com.tencent.qt.base.video;

//元数据，宽、高、码率、平均帧时间、类型、编码类型
public class VideoMetaData {

	public int bitrate ;
	public int width ;
	public int height ;
	public long avgTimerPerFrame ;
	public int type ;
	public int codec = 1;  // 编码器类型
	
	public VideoMetaData(){
	}
	// 拷贝构造函数
	public VideoMetaData(VideoMetaData meta){
		this.bitrate = meta.bitrate;
		this.width = meta.width;
		this.height = meta.height;
		this.avgTimerPerFrame = meta.avgTimerPerFrame;
		this.type = meta.type;
		this.codec = meta.codec;
		
	}
	@Override
	public VideoMetaData clone(){
		VideoMetaData cloneobj = null;
		try{
			cloneobj = new VideoMetaData(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		return cloneobj;		
	}
}
