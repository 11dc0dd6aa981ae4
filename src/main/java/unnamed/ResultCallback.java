/*
 * Single-method callback that is handed a Response.
 */
package unnamed;

public interface ResultCallback {

    public abstract void onResult(Response r);
}
