/* Stand-in for the MascotCapsule figure layout: it keeps its own transform, which callers edit in place. */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    private AffineTrans trans = new AffineTrans();

    public AffineTrans getAffineTrans() {
        return trans;
    }

    public void setAffineTrans(AffineTrans trans) {
        this.trans = trans;
    }

    public void setPerspective(int near, int far, int angle) {}

    public void setParallelSize(int width, int height) {}

    public void setCenter(int x, int y) {}
}
