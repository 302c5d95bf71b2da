// Stand-in for the phone's 3D renderer (MascotCapsule Micro3D v3 API): only the members the game calls.
package com.mascotcapsule.micro3d.v3;

/**
 * 3x4 fixed-point matrix: m00..m22 rotation (4096 = 1.0), m03/m13/m23 translation. All zero when new.
 */
public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public void setIdentity() {
        m00 = m11 = m22 = 4096;
        m01 = m02 = m03 = m10 = m12 = m13 = m20 = m21 = m23 = 0;
    }

    public void set(AffineTrans a) {
        m00 = a.m00; m01 = a.m01; m02 = a.m02; m03 = a.m03;
        m10 = a.m10; m11 = a.m11; m12 = a.m12; m13 = a.m13;
        m20 = a.m20; m21 = a.m21; m22 = a.m22; m23 = a.m23;
    }

    /** this = this * a */
    public void mul(AffineTrans a) {
        mul(this, a);
    }

    /** this = a * b; either may be this. */
    public void mul(AffineTrans a, AffineTrans b) {
        int[] r = new int[12];
        int[] p = {a.m00, a.m01, a.m02, a.m03, a.m10, a.m11, a.m12, a.m13, a.m20, a.m21, a.m22, a.m23};
        int[] q = {b.m00, b.m01, b.m02, b.m03, b.m10, b.m11, b.m12, b.m13, b.m20, b.m21, b.m22, b.m23};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                long s = (long) p[i * 4] * q[j] + (long) p[i * 4 + 1] * q[4 + j] + (long) p[i * 4 + 2] * q[8 + j];
                r[i * 4 + j] = (int) (s >> 12) + (j == 3 ? p[i * 4 + 3] : 0);
            }
        }
        m00 = r[0]; m01 = r[1]; m02 = r[2]; m03 = r[3];
        m10 = r[4]; m11 = r[5]; m12 = r[6]; m13 = r[7];
        m20 = r[8]; m21 = r[9]; m22 = r[10]; m23 = r[11];
    }

    /** The rotation part becomes a rotation about X; the translation is kept. */
    public void rotationX(int r) {
        int c = Util3D.cos(r), s = Util3D.sin(r);
        m00 = 4096; m01 = 0; m02 = 0;
        m10 = 0; m11 = c; m12 = -s;
        m20 = 0; m21 = s; m22 = c;
    }

    public void rotationY(int r) {
        int c = Util3D.cos(r), s = Util3D.sin(r);
        m00 = c; m01 = 0; m02 = s;
        m10 = 0; m11 = 4096; m12 = 0;
        m20 = -s; m21 = 0; m22 = c;
    }

    public void rotationZ(int r) {
        int c = Util3D.cos(r), s = Util3D.sin(r);
        m00 = c; m01 = -s; m02 = 0;
        m10 = s; m11 = c; m12 = 0;
        m20 = 0; m21 = 0; m22 = 4096;
    }

    /** View matrix: rows are x = z cross up, y = z cross x, z = towards look; translation = -R*pos. */
    public void lookAt(Vector3D pos, Vector3D look, Vector3D up) {
        Vector3D z = new Vector3D(look.x - pos.x, look.y - pos.y, look.z - pos.z);
        z.unit();
        Vector3D x = cross(z, up);
        x.unit();
        Vector3D y = cross(z, x);
        y.unit();
        m00 = x.x; m01 = x.y; m02 = x.z;
        m10 = y.x; m11 = y.y; m12 = y.z;
        m20 = z.x; m21 = z.y; m22 = z.z;
        m03 = -(int) (((long) m00 * pos.x + (long) m01 * pos.y + (long) m02 * pos.z) >> 12);
        m13 = -(int) (((long) m10 * pos.x + (long) m11 * pos.y + (long) m12 * pos.z) >> 12);
        m23 = -(int) (((long) m20 * pos.x + (long) m21 * pos.y + (long) m22 * pos.z) >> 12);
    }

    private static Vector3D cross(Vector3D a, Vector3D b) {
        return new Vector3D((int) (((long) a.y * b.z - (long) a.z * b.y) >> 12),
                (int) (((long) a.z * b.x - (long) a.x * b.z) >> 12),
                (int) (((long) a.x * b.y - (long) a.y * b.x) >> 12));
    }
}
