/*
 * Single-method contract, so an indicator's colour can be set without knowing its view type.
 */
package com.jalvolia.zoom.sdk.libs;

/**
 * A busy indicator whose colour can be set.
 */
public interface IndicatorController {
    void setColor(int color);
}
