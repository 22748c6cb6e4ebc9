// Stand-in for the de.t68 virtual keyboard (not on Maven Central): only the members this program calls.
package de.t68.utils.keyboard;

/** Which of a key's characters is typed. */
public enum KeyboardModifier {
	none, shift, alt, altshift
}
