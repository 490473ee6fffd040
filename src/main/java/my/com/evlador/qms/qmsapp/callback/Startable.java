/*
 * Single-method contract for objects that can be told to start.
 */
package my.com.evlador.qms.qmsapp.callback;

public interface Startable {
    void start();
}
