/*
 * Stays NOT_SELECTED until a type button on the selection screen is pressed.
 */
package com.jalvolia.zoom.sdk;

/**
 * The kind of document the user chose to scan.
 */
public enum ZoomIDType {
    NOT_SELECTED,
    ID_CARD,
    PASSPORT
}
