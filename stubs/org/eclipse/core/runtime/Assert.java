/* Stand-in for the host platform: fails an assertion with an IllegalStateException. */
package org.eclipse.core.runtime;

public final class Assert {

	public static void isTrue(boolean expression) {
		if (!expression) throw new IllegalStateException("Assertion failed"); //$NON-NLS-1$
	}

	public static void isNotNull(Object object) {
		isTrue(object != null);
	}
}
