/*
 * Stand-in for the native library NatCamFastRead, which reads GPU memory back into a buffer. No GPU
 * is here: a context is a CPU buffer of width * height RGBA pixels, and a readback leaves it as it
 * is. Implements FastReadContext's natives.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jint texture, width, height;
    void *buffer;
} Context;

#define CTX(handle) ((Context *) (intptr_t) (handle))
#define FUN(ret, name) JNIEXPORT ret JNICALL Java_com_pelmeria_natcam_rendering_FastReadContext_##name

FUN(jlong, GenerateContext) (JNIEnv *env, jclass cls, jint texture, jint width, jint height) {
    Context *context = malloc(sizeof(Context));
    context->texture = texture;
    context->width = width;
    context->height = height;
    context->buffer = malloc((size_t) width * height * 4);
    return (jlong) (intptr_t) context;
}

FUN(void, ReleaseContext) (JNIEnv *env, jclass cls, jlong context) {
    free(CTX(context)->buffer);
    free(CTX(context));
}

FUN(void, ResizeContext) (JNIEnv *env, jclass cls, jlong context, jint width, jint height) {
    CTX(context)->width = width;
    CTX(context)->height = height;
    CTX(context)->buffer = realloc(CTX(context)->buffer, (size_t) width * height * 4);
}

FUN(void, ReadbackContext) (JNIEnv *env, jclass cls, jlong context) {
    /* No GPU to read from here: the buffer keeps what it holds. */
}

FUN(jlong, ContextBuffer) (JNIEnv *env, jclass cls, jlong context) {
    return (jlong) (intptr_t) CTX(context)->buffer;
}

FUN(jint, ContextWidth) (JNIEnv *env, jclass cls, jlong context) {
    return CTX(context)->width;
}

FUN(jint, ContextHeight) (JNIEnv *env, jclass cls, jlong context) {
    return CTX(context)->height;
}

FUN(jint, ContextSize) (JNIEnv *env, jclass cls, jlong context) {
    return CTX(context)->width * CTX(context)->height * 4;
}
