/*
 * Declares an empty final class with no fields or methods.
 */
package com.garmevel.calendar;

public final class Placeholder {
}
