/*
 * Stand-in for the game's native library (libgame.so): the C side that the engine's games keep.
 * It takes the game's dialog callback and prints, through the JVM's System.out, that it did.
 * Built with gcc by pom.xml into target/native.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_obvilor_anothercasesolved_AnotherCaseSolved_DialogPerfectBackCall(JNIEnv *env, jclass cls)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
			"(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println,
			(*env)->NewStringUTF(env, "native game: DialogPerfectBackCall received"));
}
