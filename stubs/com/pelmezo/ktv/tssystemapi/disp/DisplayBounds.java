/*
 * Stands in for the Thunder box system API's DisplayBounds (com.pelmezo.ktv.tssystemapi.disp): the
 * area of the TV output that the picture fills. The project only passes it through.
 */
package com.pelmezo.ktv.tssystemapi.disp;

public class DisplayBounds {
}
