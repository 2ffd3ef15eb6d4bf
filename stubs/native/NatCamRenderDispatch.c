/*
 * Stand-in for the native library NatCamRenderDispatch, the engine's render-event plug-in, which
 * calls the private static RenderDispatch.invoke() through JNI on the engine's render thread. No
 * engine is here: this library only loads, and whoever plays the engine calls invoke itself.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad (JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
