/*
 * Mutable record for one selectable sound: its display title, its media path and whether it is
 * checked.
 */
package com.garmevel.app;

public class NotificationSound {

  public String title;
  /**
   * An empty or null path makes SelectNotificationDialog play the system default notification
   * sound.
   */
  public String path;
  public boolean selected;
}
