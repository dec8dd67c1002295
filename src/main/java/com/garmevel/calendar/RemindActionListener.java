/*
 * Callback that receives a RemindItemContainer action together with an untyped data object.
 */
package com.garmevel.calendar;

public interface RemindActionListener
{
    void onAction(RemindItemContainer.Action action, Object data);
}
