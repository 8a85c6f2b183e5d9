/*
 * Stand-in for libflvparser, the native half of com.tencent.qt.base.video.FLVStreamParser: it
 * tells the type of the packet at an offset of the live video stream and reads a meta packet into
 * VideoMetaData and a frame packet into VideoFrame.
 *
 * The stream (served by the CDN at VideoDownloadOfCDN's URL) is a run of packets. Numbers are
 * little-endian, as FLVStreamParser reads the length itself (IOUtils.parseNumber(.., 4, false)).
 *
 *   every packet  u32 len   the whole packet's length, these 4 bytes included
 *                 u8  kind  1 meta, 2 frame
 *   meta, len 19  u8  type      video type: 0 entertainment, 1 game, 2 desktop (VideoDefines)
 *                 u8  codec     1 H.264
 *                 u16 width     pixels
 *                 u16 height    pixels
 *                 u32 bitrate   kbit/s
 *                 u32 ms per frame (VideoMetaData.avgTimerPerFrame)
 *   frame         u8  type      1 normal, 2 key frame (VideoDefines.FRAME_TYPE_*)
 *                 u32 timestamp ms
 *                 u32 seq       the frame's number, counting from 1
 *                 content       len - 14 bytes, the H.264 frame
 *
 * native_parse_flv_type answers 1 or 2 once the whole packet is there, -2 while bytes are
 * missing, -3 for an unknown kind or a length that cannot be. The frame's content array is made
 * by FLVStreamParser with len bytes; contentLength says how many of them hold the frame.
 */
#include <jni.h>

#define META_BYTES 19
#define FRAME_HEAD 14

static jint u16(const jbyte *b) {
    return (b[0] & 0xff) | (b[1] & 0xff) << 8;
}

static jlong u32(const jbyte *b) {
    return (jlong) (u16(b) | (jlong) u16(b + 2) << 16);
}

static void setInt(JNIEnv *env, jobject obj, const char *name, jint value) {
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"), value);
}

static void setLong(JNIEnv *env, jobject obj, const char *name, jlong value) {
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "J"), value);
}

JNIEXPORT jint JNICALL Java_com_tencent_qt_base_video_FLVStreamParser_native_1parse_1flv_1type(
        JNIEnv *env, jclass cls, jbyteArray buffer, jint offset, jint bytes) {
    jbyte head[5];
    if (bytes < 5) {
        return -2;
    }
    (*env)->GetByteArrayRegion(env, buffer, offset, 5, head);
    jlong len = u32(head);
    int kind = head[4];
    if ((kind != 1 && kind != 2) || len < (kind == 1 ? META_BYTES : FRAME_HEAD)
            || len > (*env)->GetArrayLength(env, buffer)) {
        return -3;
    }
    return len > bytes ? -2 : kind;
}

JNIEXPORT jint JNICALL Java_com_tencent_qt_base_video_FLVStreamParser_native_1parse_1flv_1meta(
        JNIEnv *env, jclass cls, jbyteArray buffer, jint offset, jobject meta) {
    jbyte b[META_BYTES];
    (*env)->GetByteArrayRegion(env, buffer, offset, META_BYTES, b);
    setInt(env, meta, "type", b[5] & 0xff);
    setInt(env, meta, "codec", b[6] & 0xff);
    setInt(env, meta, "width", u16(b + 7));
    setInt(env, meta, "height", u16(b + 9));
    setInt(env, meta, "bitrate", (jint) u32(b + 11));
    setLong(env, meta, "avgTimerPerFrame", u32(b + 15));
    return (jint) u32(b);
}

JNIEXPORT jint JNICALL Java_com_tencent_qt_base_video_FLVStreamParser_native_1parse_1flv_1frame(
        JNIEnv *env, jclass cls, jbyteArray buffer, jint offset, jobject frame) {
    jbyte b[FRAME_HEAD];
    (*env)->GetByteArrayRegion(env, buffer, offset, FRAME_HEAD, b);
    jint len = (jint) u32(b);
    jobject content = (*env)->GetObjectField(env, frame,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, frame), "content", "[B"));
    if (content == NULL || (*env)->GetArrayLength(env, content) < len - FRAME_HEAD) {
        return -1;
    }
    jbyte *data = (*env)->GetByteArrayElements(env, content, NULL);
    (*env)->GetByteArrayRegion(env, buffer, offset + FRAME_HEAD, len - FRAME_HEAD, data);
    (*env)->ReleaseByteArrayElements(env, content, data, 0);
    setInt(env, frame, "type", b[5] & 0xff);
    setLong(env, frame, "timestamp", u32(b + 6));
    setInt(env, frame, "seq", (jint) u32(b + 10));
    setInt(env, frame, "contentLength", len - FRAME_HEAD);
    return len;
}
