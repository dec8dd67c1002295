/*
 * Package-private class with no fields or methods, so it carries no state or behaviour.
 */
package com.garmevel.app;

class EmptyHolder {}
