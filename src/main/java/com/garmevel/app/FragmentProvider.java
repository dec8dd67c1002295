/*
 * Contract for handing out a primary and a secondary fragment, both typed by the calendar
 * configuration.
 */
package com.garmevel.app;

import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.core.BaseFragment;

public interface FragmentProvider {

    BaseFragment<CalendarConfiguration> getPrimaryFragment();

    BaseFragment<CalendarConfiguration> getSecondaryFragment();
}
