/*
 * Empty fragment that binds BaseFragment to CalendarConfiguration and adds no behavior.
 */
package com.garmevel.calendar;

import com.garmevel.core.BaseFragment;

public class NewRemindFragment extends BaseFragment<CalendarConfiguration> {

}
