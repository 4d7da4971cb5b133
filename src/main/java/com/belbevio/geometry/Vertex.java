package com.belbevio.geometry;

/**
 * A point of a face: its position, its place in the index buffer, and its own color, which is
 * null while the face-wide color applies.
 */
public class Vertex
{
	public float x;
	public float y;
	public float z;
	public short index;
	public Color color;
}
