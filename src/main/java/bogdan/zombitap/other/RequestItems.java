/*
 * Enumerates four constants; their declaration order fixes each ordinal() value.
 */
package bogdan.zombitap.other;

public enum RequestItems {
	sendlife,
	acceptlife,
	sendKey,
	acceptKey
}
