package io.bravaria;

/**
 * Marks the classes and members that libmadeira-native reaches through JNI.
 */
public @interface xtJNIAccess {
}
