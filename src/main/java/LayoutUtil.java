/*
 * Prepares MascotCapsule Micro3D figure layouts: a fixed parallel projection with a chain of
 * rotations for figures, and a perspective look-at camera. Helpers post-multiply translations and
 * rotations onto an AffineTrans.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class LayoutUtil {
    public static AffineTrans scratchTrans = new AffineTrans();

    static {
        // A Graphics3D is created once when the class loads, before any of its methods run.
        new Graphics3D();
    }

    public static void setupFigure(FigureLayout layout, int rotX) {
        layout.setParallelSize(1232, 1540);

        layout.getAffineTrans().setIdentity();
        // Angles use 4096 units per full turn, so 3072 is three quarters of a turn and -1024 is a
        // quarter turn back. The four rotations follow the identity reset in this order, and
        // reordering them changes the result.
        rotate(layout.getAffineTrans(), 0, 3072, 0);
        rotate(layout.getAffineTrans(), rotX, 0, 0);
        rotate(layout.getAffineTrans(), 0, -1024, 0);
        rotate(layout.getAffineTrans(), 0, 0, -1024);
    }

    public static void setupCamera(FigureLayout layout) {
        Vector3D eye = new Vector3D(0, 0, 200);
        Vector3D target = new Vector3D(0, 0, -100);
        Vector3D up = new Vector3D(0, 100, 0);

        layout.setPerspective(1, 4096, 384);
        layout.getAffineTrans().lookAt(eye, target, up);
    }

    public static void setupDefaultCamera(FigureLayout layout) {
        Vector3D eye = new Vector3D(0, 0, 200);
        Vector3D target = new Vector3D(0, 0, -100);
        Vector3D up = new Vector3D(0, 100, 0);

        layout.setPerspective(1, 4096, 384);
        layout.getAffineTrans().lookAt(eye, target, up);
    }

    public static void translate(AffineTrans trans, int x, int y, int z) {
        AffineTrans offset = new AffineTrans();
        offset.setIdentity();
        offset.m03 = x;
        offset.m13 = y;
        offset.m23 = z;
        offset.transPoint(new Vector3D(x, y, z));
        trans.mul(offset);
    }

    /**
     * All calls share the static scratchTrans, so they must not run concurrently. Zero angles are
     * skipped, and the others are applied X, then Y, then Z.
     */
    public static void rotate(AffineTrans trans, int rx, int ry, int rz) {
        if (rx != 0) {
            scratchTrans.setIdentity();
            scratchTrans.rotationX(rx);
            trans.mul(scratchTrans);
        }
        if (ry != 0) {
            scratchTrans.setIdentity();
            scratchTrans.rotationY(ry);
            trans.mul(scratchTrans);
        }
        if (rz != 0) {
            scratchTrans.setIdentity();
            scratchTrans.rotationZ(rz);
            trans.mul(scratchTrans);
        }
    }

}
