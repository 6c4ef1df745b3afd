/* Stand-in for the MascotCapsule transform: it holds the translation the game writes and computes nothing. */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m03, m13, m23;

    public void setIdentity() {}

    public void multiply(AffineTrans trans) {}

    public void mul(AffineTrans trans) {}

    public void lookAt(Vector3D eye, Vector3D center, Vector3D up) {}

    public void rotationX(int angle) {}

    public void rotationY(int angle) {}

    public void rotationZ(int angle) {}

    public Vector3D transPoint(Vector3D point) {
        return new Vector3D(point.x, point.y, point.z);
    }
}
