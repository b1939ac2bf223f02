/* Stand-in for the host platform: fills the {0}-style arguments of a message. */
package org.eclipse.osgi.util;

import java.text.MessageFormat;

public class NLS {

	public static String bind(String message, Object[] bindings) {
		return MessageFormat.format(message, bindings);
	}
}
