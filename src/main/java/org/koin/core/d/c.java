/*
 * Declares an interface with a single method taking one String and returning nothing.
 */
package org.koin.core.d;

public interface c {
    void a(String msg);
}
