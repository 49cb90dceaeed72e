/*
 * Holds fifteen package-private, non-final static fields, each set to a two-character string; the
 * class has no methods and nothing in it reads or changes them.
 */
package com.jalvolia.zoom.sdk;

final class EncodedStrings {
    static String valueA = "13";
    static String valueB = "7c";
    static String valueC = "7f";
    static String valueD = "b7";
    static String valueE = "hj";
    static String valueF = "2f";
    static String valueG = "in";
    static String valueH = "i9";
    static String valueI = "ku";
    static String valueJ = "h7";
    static String valueK = "bx";
    static String valueL = "4h";
    static String valueM = "93";
    static String valueN = "12";
    static String valueO = "lp";
}
