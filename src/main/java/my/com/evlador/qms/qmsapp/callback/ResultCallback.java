/*
 * Single-method callback that passes a value of type T to its implementer.
 */
package my.com.evlador.qms.qmsapp.callback;

public interface ResultCallback<T> {
    void setPresenter(T data);
}
