/*
 * Checked exception for this package; the cause-only constructor reuses the cause's message, and
 * causedByIllegalAccess tests only the direct cause.
 */
package com.jalvolia.zoom.sdk;

final class ZoomException extends Exception {
  ZoomException(String message) {
    super(message);
  }

  ZoomException(Throwable cause) {
    super(cause.getMessage(), cause);
  }

  ZoomException(String message, Throwable cause) {
    super(message, cause);
  }

  final boolean causedByIllegalAccess() {
    return getCause() instanceof IllegalAccessException;
  }
}
