/* Stand-in for the MascotCapsule animation table: it checks that the resource exists and gives every action
   60 frames, enough for the game's step counts (2..60) to reach the end of an animation. */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class ActionTable {
    public ActionTable(String name) throws IOException {
        Texture.require(name);
    }

    public int getNumFrames(int action) {
        return 60;
    }

    public void dispose() {}
}
