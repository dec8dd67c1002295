/*
 * Callback contract with three hooks, one each for a container being shown, hidden and reset.
 */
package com.garmevel.app;

public interface ContainerCallback {

  void onShow();

  void onHide();

  void onReset();
}
