/* Stand-in for the MascotCapsule texture: it checks that the resource exists, as the phone does, and decodes nothing. */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Texture {
    public Texture(String name, boolean forModel) throws IOException {
        require(name);
    }

    static void require(String name) throws IOException {
        if (Texture.class.getResourceAsStream(name) == null) {
            throw new IOException("resource not found: " + name);
        }
    }

    public void dispose() {}
}
