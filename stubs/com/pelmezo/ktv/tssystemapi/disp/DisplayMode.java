/*
 * Stands in for the Thunder box system API's DisplayMode (com.pelmezo.ktv.tssystemapi.disp): the
 * TV output's format. The project only passes it through.
 */
package com.pelmezo.ktv.tssystemapi.disp;

public class DisplayMode {
}
