/*
 * 4x4 float matrix used with row vectors: transformVertex multiplies (x, y, z, 1) by the matrix,
 * so row 3 holds the translation, and the fourth column and the divide by w are ignored. multiply
 * returns a new matrix equal to this times m and leaves both operands unchanged.
 */
package com.belbevio.geometry;

public class Matrix4
{
	public float[][] values;

	public Matrix4()
	{
		values = new float[4][4];
	}

	public Matrix4(Matrix4 src)
	{
		values = new float[4][4];

		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				values[i][j] = src.values[i][j];
			}
		}
	}

	public void
	transformVertex(Vertex src, Vertex dst)
	{
		// Only x, y and z of dst are written, and src is read in full first, so the method works
		// only if src and dst are different objects.
		dst.x = src.x * values[0][0] + src.y * values[1][0] + src.z * values[2][0] + values[3][0];
		dst.y = src.x * values[0][1] + src.y * values[1][1] + src.z * values[2][1] + values[3][1];
		dst.z = src.x * values[0][2] + src.y * values[1][2] + src.z * values[2][2] + values[3][2];
	}

	public Matrix4
	multiply(Matrix4 m)
	{
		Matrix4 mm = new Matrix4();

		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				// With row vectors, v times (this times m) applies this first and then m.
				mm.values[i][j] =
					values[i][0] * m.values[0][j] +
					values[i][1] * m.values[1][j] +
					values[i][2] * m.values[2][j] +
					values[i][3] * m.values[3][j];
			}
		}

		return mm;
	}

	public void
	identity()
	{
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				// Sets the matrix in place, so any reference to values sees the change.
				values[i][j] = (i == j) ? 1.0f : 0.0f;
			}
		}
	}
		
	@SuppressWarnings("boxing")
	@Override
	public String toString() 
	{
	    StringBuilder sb = new StringBuilder();

	    sb.append("[ ");
	    
    	for (int i = 0; i < 4; ++i)
    	{
    		for (int j = 0; j < 4; ++j) 
    		{
    			sb.append(values[i][j]);
        		sb.append(" ");	    			
    		}
    		
    		if (i < 3)
    			sb.append("\n  ");
    	}
    	sb.append(" ]");
    	
    	return sb.toString();
	}
}
