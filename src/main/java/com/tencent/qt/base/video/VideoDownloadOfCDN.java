/*
 * Downloads a video stream over HTTP and turns it into frames. Configure must run first with a
 * CdnRequestParameter that has a url, because download and the connection callbacks read it.
 * download lets the channel push bytes into the ContentHandler, which passes them to an FLV stream
 * processor. That processor's ParseListener callbacks are forwarded to the frame listener and the
 * parse report. Channel events go to the network listener, and the chunk threshold and timeout
 * cases also go to the stream status listener. receivePacketNumbers is shared by these paths and
 * reset on each download and on connection changes.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.common.CdnRequestParameter;
import com.tencent.qt.base.common.ConnectionListener;
import com.tencent.qt.base.common.FlvStreamProcessor;
import com.tencent.qt.base.common.HttpDownloadChannel;
import com.tencent.qt.base.common.MediaStreamDownloader;
import com.tencent.qt.base.common.MediaStreamStatusListener;
import com.tencent.qt.base.common.ParseListener;
import com.tencent.qt.base.common.ReceiveStats;
import com.tencent.qt.base.common.StreamProcessor;
import com.tencent.qt.base.log.Logger;
import com.tencent.qt.base.report.FrameDecoder;
import com.tencent.qt.base.report.StreamSink;
import com.tencent.qt.base.voice.VoiceFrameListener;
import com.tencent.qt.framework.network.ContentHandler;

public class VideoDownloadOfCDN  implements MediaStreamDownloader{

    private String strName  = "AVTrace|VideoDownloadOfCDN";
    private ConnectionListener mNetsenserDeleget = null;
    private ParseListener mVideoFrameDeleget = null;
    private VoiceFrameListener mVoiceFrameDeleget = null; 
    private CdnRequestParameter mCdnParam;
    private HttpDownloadChannel voiceChannel = new HttpDownloadChannel("Video");
    private FlvStreamProcessor mStreamFrameExtractor = new FlvStreamProcessor();
    private StreamProcessor mStreamHandler = null;
    private ContentHandler mContentEvent = null;
    private ParseListener mFrameExratorEvent = null;
    private FrameDecoder mParseStreamReport = null;
    private StreamSink mConfigureParamReport = null;
    /**
     * Data chunks received since the last reset; it is compared with RECEDATATIMETHROLD to fire
     * onStreamReceive once.
     */
    private int receivePacketNumbers = 0;
    private final int RECEDATATIMETHROLD = 30;
    private MediaStreamStatusListener mMediaStreamStatusDeleget = null;

    public VideoDownloadOfCDN(){
        mContentEvent = new ContentHandler(){
            
            @Override
            public void complete(int result, int totalLength){
                // The processor is reset at the end of each transfer, whatever the result.
                if(mStreamHandler != null){
                    mStreamHandler.reset();
                }
            }
            
            @Override
            public boolean prepare(long startPosition, long length) {
                return mStreamHandler.prepare();
            }
            
            @Override
            public boolean handle(byte[] data, int offset, int length) {
                // The post-increment compares the old value, so onStreamReceive fires on the 31st
                // chunk after a reset. It fires only once, because the count keeps rising past 30.
                if (receivePacketNumbers++ == RECEDATATIMETHROLD
                        && mMediaStreamStatusDeleget != null  ) {
                    mMediaStreamStatusDeleget.onStreamReceive();
                }              
                boolean  bWrite = false;
                // Returns true only when a processor is set and the chunk was handed to it.
                if(mStreamHandler != null){
                    mStreamHandler.handle(data, offset, length);
                    bWrite = true;
                }
                
                return bWrite;
            }
        };
        
        mFrameExratorEvent = new ParseListener(){
            
            @Override
            public void onStat(){
                if(mVideoFrameDeleget != null){
                    mVideoFrameDeleget.onStat();
                }
            }
            
            @Override
            public void onParseError(boolean fatal,int errorCode){
                // Parse errors go only to the parse report, not to the frame listener.
                if(mParseStreamReport != null){
                    mParseStreamReport.onParseStreamError(fatal,errorCode);
                }
            }
            
            @Override
            public boolean onMetaExtracted(VideoMetaData data){
                // With no frame listener, the metadata is accepted by returning true; otherwise
                // the listener decides.
                if(mVideoFrameDeleget != null){
                    return mVideoFrameDeleget.onMetaExtracted(data); 
                }
                return true;
            }
            
            @Override
            public void onFrameExracted(VideoFrame frame){
                if(mVideoFrameDeleget != null){
                    mVideoFrameDeleget.onFrameExracted(frame); 
                }
                // Each frame is reported with its content and length after the frame listener has
                // seen it.
                if(mParseStreamReport != null){
                    mParseStreamReport.onExtraFrameCalled(frame.content,frame.contentLength);
                }
            }
            
            @Override
            public void flush(){                
                if( mVideoFrameDeleget != null){
                    mVideoFrameDeleget.flush(); 
                }
            }
        };
        
        // Both fields refer to the same FLV processor; setting its listener is what routes its
        // callbacks into the forwarding code above.
        mStreamHandler = mStreamFrameExtractor;
        mStreamFrameExtractor.setListener(mFrameExratorEvent);
        
        voiceChannel.listener = new ConnectionListener(){
            @Override
            public void onError(int connectionId, int sockErrCode,
                    String errMsg) {
                // Each error, disconnect, prepare and timeout resets the chunk count, so the next
                // connection can fire onStreamReceive again.
                receivePacketNumbers = 0;
                if (mNetsenserDeleget != null) {
                    mNetsenserDeleget.onError(connectionId, sockErrCode, errMsg) ;
                }
            }
            
            @Override
            public void onConnected(long connectionId, String ip, long port) {
                if (mNetsenserDeleget != null) {
                    // Passes the uin from the configured parameter instead of connectionId, so
                    // Configure must have run first; the log line is written only when a listener
                    // is set.
                    mNetsenserDeleget.onConnected(mCdnParam.uin,ip, port) ;
                    Logger.debug(strName, "onConnected->" + "VideoCDNUin:" + mCdnParam.uin);
                }
            }
            
            @Override
            public void onDisconnect(String ip, long port, String errMsg) {   
                receivePacketNumbers = 0;
                if (mNetsenserDeleget != null) {
                    mNetsenserDeleget.onDisconnect(ip,port,errMsg) ;
                }                
            }
            
            @Override
            public void onPrepareConnect(long id) {
                receivePacketNumbers = 0;
                if (mNetsenserDeleget != null) {
                    mNetsenserDeleget.onPrepareConnect(mCdnParam.uin) ;
                    Logger.debug(strName, "onPrepareConnect->" + "VideoCDNUin:" + mCdnParam.uin);
                }
            }

            @Override
            public void onPrepareDisconnect() {
                receivePacketNumbers = 0;
                if (mNetsenserDeleget != null) {
                    mNetsenserDeleget.onPrepareDisconnect() ;
                }
            }

            @Override
            public void onTimeout(String url, String errMsg) {
                receivePacketNumbers = 0;
                if (mNetsenserDeleget != null) {
                    mNetsenserDeleget.onTimeout(url, errMsg) ;
                }
                // A timeout also tells the status listener that nothing was received from this
                // url.
                if (mMediaStreamStatusDeleget != null   ) {              
                    mMediaStreamStatusDeleget.onNothingReceive(url);
                }
            }
            
        };
    }
    
    public void setParseErrorListener(FrameDecoder parseStreamReport){
        mParseStreamReport = parseStreamReport ;
    }
    
    public void setConfigureParamListener(StreamSink configureParamReport){
        mConfigureParamReport = configureParamReport ;
    }
    
    
    private String getName(){
        return strName;
    }
    
    /**
     * The URLs are always passed to the configure listener before checking. Only the primary url
     * must be non-empty; the room id is not checked.
     */
    private boolean isVaildParameter(CdnRequestParameter param){
        boolean bRet = false;
        
        if(mConfigureParamReport != null){
            mConfigureParamReport.onCDNUrlInvalid("Video", param.url,param.roomId);
        }
        
        if(param.url == null || param.url.isEmpty()){
            Logger.error(getName(), "the audio's url is empty");
        }else{
            bRet = true;
        }
        
        return bRet;
        
    }
    
    @Override
    public boolean Configure(ReceiveStats param) {
        boolean bRet = false;
        // Returns false for null, for any type other than CdnRequestParameter, and for an empty
        // url.
        if(param == null){
            Logger.error(getName(), "RequestParameter is null error");
        }else if(param instanceof CdnRequestParameter){
            // The parameter is stored before validation, so it stays set even when Configure
            // returns false.
            mCdnParam = (CdnRequestParameter)param; 
            if(!isVaildParameter(mCdnParam)){
                Logger.error(getName(), "RequestParameter is Invalidate error");
            }else{
                bRet = true;
            }
        }else{
            Logger.error(getName(), "RequestParameter error");
        }
        
        return bRet;
    }

    @Override
    public void download() {
        // Resets the chunk count so onStreamReceive can fire for this transfer; mCdnParam must
        // already be set by Configure.
        receivePacketNumbers = 0;
        voiceChannel.download(mCdnParam.url,mContentEvent);
    }

    /**
     * Does no work and always returns true; the transfer begins in download.
     */
    public boolean start() {
        return true;
    }

    @Override
    public void stop() {
        // Stops only the channel; the listeners and the stored parameter stay in place for a later
        // download.
        voiceChannel.stop();
    }

    public void pause() {
        
    }
    
    @Override
    public void setOnMediaStreamStatusListener(MediaStreamStatusListener listener) {
        mMediaStreamStatusDeleget = listener;
        
    }

    @Override
    public void setNetSenserListener(ConnectionListener listener) {
        mNetsenserDeleget = listener;
    }

    @Override
    public void setOnVideoFrameListener(ParseListener listener) {
        mVideoFrameDeleget = listener;        
    }

}
