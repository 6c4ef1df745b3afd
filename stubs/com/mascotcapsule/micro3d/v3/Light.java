/* Stand-in for the MascotCapsule light: nothing is lit. */
package com.mascotcapsule.micro3d.v3;

public class Light {
    public Light(Vector3D direction, int intensity, int ambient) {}
}
