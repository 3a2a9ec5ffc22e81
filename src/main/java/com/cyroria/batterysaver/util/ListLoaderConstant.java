/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package com.cyroria.batterysaver.util;

public interface ListLoaderConstant {
}
