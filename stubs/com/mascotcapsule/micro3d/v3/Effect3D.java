/* Stand-in for the MascotCapsule drawing effect: nothing is shaded. */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    public Effect3D(Light light, int shading, boolean semiTransparent, Texture sphereMap) {}

    public void setTransparency(boolean transparent) {}
}
