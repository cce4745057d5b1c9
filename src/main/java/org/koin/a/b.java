/*
 * Declares an interface with three methods that each take one String and return nothing.
 */
package org.koin.a;

public interface b {
	void a(String msg);
	void b(String msg);
	void c(String msg);
}
