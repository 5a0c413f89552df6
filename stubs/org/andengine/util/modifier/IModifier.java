// Stand-in for AndEngine's IModifier: only the exception that deepCopy() overrides throw.
package org.andengine.util.modifier;

public interface IModifier<T> {
	class DeepCopyNotSupportedException extends RuntimeException {
		public DeepCopyNotSupportedException() {
		}
	}
}
