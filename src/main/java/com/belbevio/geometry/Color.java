package com.belbevio.geometry;

/**
 * A face or vertex color. Face only stores it and hands it to its vertices.
 */
public class Color
{
}
