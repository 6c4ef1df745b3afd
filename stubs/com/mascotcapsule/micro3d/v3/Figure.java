/* Stand-in for the MascotCapsule model: it checks that the resource exists, as the phone does, and holds no mesh. */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Figure {
    public Figure(String name) throws IOException {
        Texture.require(name);
    }

    public void setTexture(Texture texture) {}

    public void setPosture(ActionTable table, int action, int frame) {}

    public void dispose() {}
}
