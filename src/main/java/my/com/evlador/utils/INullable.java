/*
 * Declares two operations: asking whether an object is in a null state, and putting it into that
 * state.
 */
package my.com.evlador.utils;

public interface INullable {
	public boolean isNull();
	public void setNull();
}
