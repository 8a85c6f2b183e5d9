/*
 * Stand-in for libseals-sdk, the native seals engine behind
 * com.tencent.sealsplatformteam.cppsdk.SealsJNI. It runs no seal scripts: init hands out an engine
 * handle, every command is accepted, and a seal is made only by a command of the form
 *
 *   seal=<URL-encoded container,x,y,w,h,z,type,content>
 *
 * ("name=value" with the value URL-encoded, as SealsJNI.onSealAction builds its commands). Such
 * a seal holds one control of the given type (text, image or web) that fills the seal and shows
 * content (the text, the image's URL or the page's URL; text at size 14 in black). Places are in
 * XYWH's units. The seal goes to SealsJNI.addSeal and stays until closeSeal or uninit; clicks on
 * it carry no actions. Container changes, values and timers are for the scripts and go unused.
 * Handles are the engine's, seals', controls' and boxes' addresses. The engine outlives uninit,
 * which closes its seals, since tasks made before it may still call in.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_tencent_sealsplatformteam_cppsdk_SealsJNI_##name
#define HANDLE(p) ((jlong) (intptr_t) (p))
#define AT(type, handle) ((type *) (intptr_t) (handle))

typedef struct {
    jint x, y, w, h, z;
} Box;

typedef struct {
    Box box;
    char type[8];
    char *content;
} Control;

typedef struct Seal {
    jint id;
    char container[64];
    Box box;
    Control control;
    struct Seal *next;
} Seal;

typedef struct {
    jint lastId;
    Seal *seals;
} Engine;

static Engine *engine(JNIEnv *env, jobject jni) {
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, jni), "mNativeObject", "J");
    return AT(Engine, (*env)->GetLongField(env, jni, field));
}

static jboolean callBack(JNIEnv *env, jobject jni, const char *name, const char *signature, jlong arg) {
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, jni), name, signature);
    return signature[1] == 'I' ? (*env)->CallBooleanMethod(env, jni, method, (jint) arg)
            : (*env)->CallBooleanMethod(env, jni, method, arg);
}

static char *urlDecode(char *text) {
    char *in = text, *out = text;
    unsigned int byte;
    for (; *in; in++, out++) {
        if (*in == '%' && sscanf(in + 1, "%2x", &byte) == 1) {
            *out = (char) byte;
            in += 2;
        } else {
            *out = *in == '+' ? ' ' : *in;
        }
    }
    *out = 0;
    return text;
}

static jboolean addSeal(JNIEnv *env, jobject jni, const char *description) {
    Seal *seal = calloc(1, sizeof(Seal));
    int used = 0;
    if (sscanf(description, "%63[^,],%d,%d,%d,%d,%d,%7[^,],%n", seal->container, &seal->box.x,
            &seal->box.y, &seal->box.w, &seal->box.h, &seal->box.z, seal->control.type, &used) < 7
            || used == 0) {
        free(seal);
        return JNI_FALSE;
    }
    Engine *e = engine(env, jni);
    seal->id = ++e->lastId;
    seal->control.box.w = seal->box.w;
    seal->control.box.h = seal->box.h;
    seal->control.content = strdup(description + used);
    if (!callBack(env, jni, "addSeal", "(J)Z", HANDLE(seal))) {
        free(seal->control.content);
        free(seal);
        return JNI_FALSE;
    }
    seal->next = e->seals;
    e->seals = seal;
    return JNI_TRUE;
}

static void removeSeal(JNIEnv *env, jobject jni, Seal **link) {
    Seal *seal = *link;
    callBack(env, jni, "removeSeal", "(I)Z", seal->id);
    *link = seal->next;
    free(seal->control.content);
    free(seal);
}

JNI(jdouble, getSDKVersion)(JNIEnv *env, jclass cls) {
    return 1.0;
}

JNI(jlong, init)(JNIEnv *env, jobject jni) {
    return HANDLE(calloc(1, sizeof(Engine)));
}

JNI(jboolean, uninit)(JNIEnv *env, jobject jni) {
    Engine *e = engine(env, jni);
    while (e->seals != NULL) {
        removeSeal(env, jni, &e->seals);
    }
    return JNI_TRUE;
}

JNI(jboolean, addCommand)(JNIEnv *env, jobject jni, jbyteArray command) {
    jsize length = (*env)->GetArrayLength(env, command);
    char *text = malloc(length + 1);
    (*env)->GetByteArrayRegion(env, command, 0, length, (jbyte *) text);
    text[length] = 0;
    jboolean accepted = strncmp(text, "seal=", 5) != 0 || addSeal(env, jni, urlDecode(text + 5));
    free(text);
    return accepted;
}

JNI(void, closeSeal)(JNIEnv *env, jobject jni, jint sealId) {
    for (Seal **link = &engine(env, jni)->seals; *link != NULL; link = &(*link)->next) {
        if ((*link)->id == sealId) {
            removeSeal(env, jni, link);
            return;
        }
    }
}

JNI(void, onContainerChange)(JNIEnv *env, jobject jni, jstring container) {
}

JNI(void, onContainerDestroy)(JNIEnv *env, jobject jni, jstring container) {
}

JNI(void, onValueChange)(JNIEnv *env, jobject jni, jstring key, jstring value) {
}

JNI(void, onTimer)(JNIEnv *env, jobject jni, jint timerId) {
}

JNI(void, execActions)(JNIEnv *env, jobject jni, jlong actions) {
}

JNI(jint, getSealId)(JNIEnv *env, jobject jni, jlong seal) {
    return AT(Seal, seal)->id;
}

JNI(jstring, getSealContainer)(JNIEnv *env, jobject jni, jlong seal) {
    return (*env)->NewStringUTF(env, AT(Seal, seal)->container);
}

JNI(jlong, getSealXYWH)(JNIEnv *env, jobject jni, jlong seal) {
    return HANDLE(&AT(Seal, seal)->box);
}

JNI(jlongArray, getSealControls)(JNIEnv *env, jobject jni, jlong seal) {
    jlong control = HANDLE(&AT(Seal, seal)->control);
    jlongArray controls = (*env)->NewLongArray(env, 1);
    (*env)->SetLongArrayRegion(env, controls, 0, 1, &control);
    return controls;
}

JNI(jstring, getControlType)(JNIEnv *env, jobject jni, jlong control) {
    return (*env)->NewStringUTF(env, AT(Control, control)->type);
}

JNI(jlong, getControlXYWH)(JNIEnv *env, jobject jni, jlong control) {
    return HANDLE(&AT(Control, control)->box);
}

JNI(jstring, getText)(JNIEnv *env, jobject jni, jlong control) {
    return (*env)->NewStringUTF(env, AT(Control, control)->content);
}

JNI(jstring, getImageUrl)(JNIEnv *env, jobject jni, jlong control) {
    return (*env)->NewStringUTF(env, AT(Control, control)->content);
}

JNI(jstring, getWebUrl)(JNIEnv *env, jobject jni, jlong control) {
    return (*env)->NewStringUTF(env, AT(Control, control)->content);
}

JNI(jint, getTextSize)(JNIEnv *env, jobject jni, jlong control) {
    return 14;
}

JNI(jstring, getTextColor)(JNIEnv *env, jobject jni, jlong control) {
    return (*env)->NewStringUTF(env, "#000000");
}

JNI(jlong, getImageClick)(JNIEnv *env, jobject jni, jlong control) {
    return 0;
}

JNI(jlong, getImageLongClick)(JNIEnv *env, jobject jni, jlong control) {
    return 0;
}

JNI(jint, getXYWHX)(JNIEnv *env, jobject jni, jlong xywh) {
    return AT(Box, xywh)->x;
}

JNI(jint, getXYWHY)(JNIEnv *env, jobject jni, jlong xywh) {
    return AT(Box, xywh)->y;
}

JNI(jint, getXYWHW)(JNIEnv *env, jobject jni, jlong xywh) {
    return AT(Box, xywh)->w;
}

JNI(jint, getXYWHH)(JNIEnv *env, jobject jni, jlong xywh) {
    return AT(Box, xywh)->h;
}

JNI(jint, getXYWHZ)(JNIEnv *env, jobject jni, jlong xywh) {
    return AT(Box, xywh)->z;
}

JNI(jlong, setXYWH)(JNIEnv *env, jobject jni, jlong xywh, jint x, jint y, jint w, jint h, jint z) {
    Box *box = AT(Box, xywh);
    box->x = x;
    box->y = y;
    box->w = w;
    box->h = h;
    box->z = z;
    return xywh;
}
