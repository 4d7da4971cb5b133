package com.belbevio.geometry;

import android.util.Log;

import java.nio.ShortBuffer;
import java.util.ArrayList;

public class Face
{
	private ArrayList<Vertex> vertices;
	private Color color;

	public Face()
	{
		vertices = new ArrayList<Vertex>();
	}

	public
	Face(Vertex v0, Vertex v1, Vertex v2, Vertex v3)
	{
		vertices = new ArrayList<Vertex>();
		addVertex(v0);
		addVertex(v1);
		addVertex(v2);
		addVertex(v3);
	}

	public void
	addVertex(Vertex v)
	{
		vertices.add(v);
	}
	
	public void
	setColor(Color color)
	{
		// Needs at least three vertices; with fewer, only the face-wide color is stored and no
		// vertex is changed.
		final int count = vertices.size();
		final int n = count - 1;
			
		if (n < 2)
		{
			Log.e("GLFace", "not enough vertices in setColor()");
		}
		else
		{
			Vertex v = vertices.get(n);
				
			// Rotating moves the last vertex to the front, so the cyclic order and the fan winding
			// stay the same.
			if (this.color == null)
			{
				// Vertex changing from global color to a local color, so make
				// sure it is at the first vertex.  This is only a problem if
				// the face has more than 3 vertices.
					
				while (v.color != null)
				{
					// Put a duplicate vertex at the first position.
					
					v = vertices.get(n);
					vertices.add(0, v);
					
					// Remove vertex from the last position.
					
					vertices.remove(n + 1);
					v = vertices.get(n);
				}
			}
				
			// Store changed color in the last vertex.
				
			v.color = color;
		}
			
		// Store global color for the whole face.
			
		this.color = color;
	}

	public int
	getIndexCount()
	{
		final int n = vertices.size();

		// A fan over n vertices gives n - 2 triangles, e.g. a quad gives 6 indices.
		return 3 * (n - 2);
	}

	public void
	fillIndices(ShortBuffer buffer)
	{
		// Insert indices for a triangle fan with the last vertex as
		// the center.

		final int n = vertices.size();
		final int last = n - 1;
		Vertex v1 = vertices.get(0);
		Vertex v2 = vertices.get(last);

		// Each triangle shares its first edge with the previous one, so a quad v0..v3 emits
		// (v0,v1,v3), (v1,v2,v3).
		for (int i = 1; i < last; i++)
		{
			Vertex v3 = vertices.get(i);

			buffer.put(v1.index);
			buffer.put(v3.index);
			buffer.put(v2.index);

			v1 = v3;
		}
	}
}
