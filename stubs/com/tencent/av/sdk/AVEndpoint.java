// Stand-in for the Tencent AV SDK (closed SDK): another member of the room and what it sends.
package com.tencent.av.sdk;

public class AVEndpoint {
    boolean audio;
    boolean cameraVideo;

    public boolean hasAudio() {
        return audio;
    }

    public boolean hasCameraVideo() {
        return cameraVideo;
    }
}
