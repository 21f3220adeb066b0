/*
 * Callback interface: onTaskComplete receives a result of type T, onTaskInComplete takes no
 * arguments.
 */
package org.evledor.BL;

public interface AsyncTaskCompleteListener<T> {

	public void onTaskComplete(T result);

	public void onTaskInComplete();

}
