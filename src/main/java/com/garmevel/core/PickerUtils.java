/*
 * A final class with no members, so it holds no state and does nothing.
 */
package com.garmevel.core;

public final class PickerUtils {
}
