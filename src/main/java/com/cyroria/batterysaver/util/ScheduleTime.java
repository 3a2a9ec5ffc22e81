/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyroria.batterysaver.util;

public class ScheduleTime {
}
