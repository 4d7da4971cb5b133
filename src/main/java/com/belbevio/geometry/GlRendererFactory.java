/*
 * Builds the renderer for a cube of side 1 centred on the origin that turns a little on every
 * frame. The constructor makes the eight corners and the six faces once, and fills the index
 * buffer that every draw uses. On each frame, onDrawFrame rotates the corners on the CPU, writes
 * them into the position buffer and draws indexed triangles. angle grows by 0.02 on each frame, so
 * the cube turns faster when frames come faster.
 */
package com.belbevio.geometry;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Makes the renderer of the age test's GL view: a cube that turns a little every frame over a
 * clear background, so that the GPU works for as long as the test runs.
 */
public class GlRendererFactory {

    public GLSurfaceView.Renderer createRenderer() {
        return new CubeRenderer();
    }

    private static class CubeRenderer implements GLSurfaceView.Renderer {
        private final Vertex[] corners = new Vertex[8];
        private final Vertex moved = new Vertex();
        private final List<Face> faces = new ArrayList<>();
        private final FloatBuffer positions;
        private final ShortBuffer indices;
        private final int indexCount;
        private float angle;

        CubeRenderer() {
            // Bit 0 of i picks x, bit 1 picks y and bit 2 picks z. For example, corner 5 (binary
            // 101) is (0.5, -0.5, 0.5), and its index is its slot in positions.
            for (short i = 0; i < 8; i++) {
                Vertex v = new Vertex();
                v.x = (i & 1) == 0 ? -0.5f : 0.5f;
                v.y = (i & 2) == 0 ? -0.5f : 0.5f;
                v.z = (i & 4) == 0 ? -0.5f : 0.5f;
                v.index = i;
                corners[i] = v;
            }
            // Each row gives one face's four corners in order around its edge; {0, 1, 3, 2} is the
            // face at z = -0.5.
            int[][] quads = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
            int count = 0;
            for (int[] q : quads) {
                Face face = new Face(corners[q[0]], corners[q[1]], corners[q[2]], corners[q[3]]);
                faces.add(face);
                count += face.getIndexCount();
            }
            indexCount = count;
            // 8 corners × 3 floats × 4 bytes is 96 bytes, in native order so that GL reads the
            // direct buffer correctly.
            positions = ByteBuffer.allocateDirect(8 * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // Two bytes per short index, sized from the faces' own index counts, so fillIndices
            // fills it exactly.
            indices = ByteBuffer.allocateDirect(count * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            for (Face face : faces) {
                face.fillIndices(indices);
            }
            // Rewinds the buffer so that glDrawElements reads from the first index; the indices
            // never change after this.
            indices.position(0);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gl.glClearColor(0f, 0f, 0f, 0f);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
            // A height of 0 would divide by zero, so the ratio falls back to 1.
            float ratio = height == 0 ? 1f : (float) width / height;
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // The cube sits at z = -4, well between the near plane at 2 and the far plane at 12.
            gl.glFrustumf(-ratio, ratio, -1f, 1f, 2f, 12f);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            angle += 0.02f;
            Matrix4 rotation = rotationY(angle).multiply(rotationX(angle * 0.7f));
            // put advances the position, so without this rewind the second frame would write past
            // the 24 floats.
            positions.position(0);
            for (Vertex corner : corners) {
                // moved is one scratch vertex reused for every corner, so the loop makes no vertex
                // per corner.
                rotation.transformVertex(corner, moved);
                positions.put(moved.x).put(moved.y).put(moved.z);
            }
            positions.position(0);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            gl.glTranslatef(0f, 0f, -4f);
            gl.glColor4f(0.2f, 0.6f, 1f, 0.8f);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, positions);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);
        }

        private static Matrix4 rotationX(float a) {
            Matrix4 m = new Matrix4();
            m.identity();
            m.values[1][1] = m.values[2][2] = (float) Math.cos(a);
            m.values[1][2] = (float) Math.sin(a);
            m.values[2][1] = -m.values[1][2];
            return m;
        }

        private static Matrix4 rotationY(float a) {
            Matrix4 m = new Matrix4();
            m.identity();
            m.values[0][0] = m.values[2][2] = (float) Math.cos(a);
            m.values[2][0] = (float) Math.sin(a);
            m.values[0][2] = -m.values[2][0];
            return m;
        }
    }
}
