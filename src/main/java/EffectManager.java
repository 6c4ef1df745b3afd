/*
 * Builds and draws terrain meshes for the part of a height map inside a window that starts at
 * GameState's viewOriginX and viewOriginY and spans viewTilesX columns by viewTilesY rows. loadMap takes the
 * height grid from GameState. Each build method then walks the window and asks buildVertices,
 * buildNormals and buildTexCoords for one cell's quads. It packs those quads into the buffers of
 * one group (flat, ramp, slope or hiding cell), and the matching render method hands the buffers and
 * their quad count to Graphics3D.renderPrimitives. The public tables (cellDepths, cellShapes,
 * shapeTable, tileTexCoords, cellTiles) must be filled and loadMap called before building, and a
 * group must be built before it is rendered. The clear and reset methods drop buffers and zero
 * counts, so rendering that group then draws nothing.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class EffectManager {
    /**
     * Column count, taken from the length of row 0 of cellHeights by loadMap; every build loop
     * stops its columns at this value.
     */
    public int mapWidth;
    /**
     * Row count of cellHeights; every build loop stops its rows at this value.
     */
    public int mapHeight;
    /**
     * Command value handed to renderPrimitives; each render method overwrites it before drawing,
     * so it holds whatever the last render call set.
     */
    private int renderFlags;
    /**
     * Level count per cell, indexed [row][col], where 0 is flat ground; loadMap points it at the
     * same array as GameState.terrainMap, so a change made through either reference is seen by
     * both.
     */
    public byte[][] cellHeights;
    /**
     * Set to identity by loadMap and set back to null by resetBuffers.
     */
    private AffineTrans transform;
    /**
     * Flat quads packed back to back, 12 ints per quad: four corners of x, y, z.
     */
    private int[] flatVertices;
    /**
     * 8 ints per flat quad, copied from one tileTexCoords row.
     */
    private int[] flatTexCoords;
    /**
     * One 3-int triple per flat quad, always (0, 0, 4096).
     */
    private int[] flatNormals;
    /**
     * One-element array passed as the last array argument of every flat render call.
     */
    private int[] flatColors;
    /** flat */
    private int flatCount;
    /**
     * Ramp buffers share the flat layout of 12 vertex ints, 8 texture ints and 3 triple ints per
     * quad; buildRamps sizes them for the worst case.
     */
    private int[] rampVertices;
    private int[] rampTexCoords;
    private int[] rampNormals;
    private int[] rampColors;
    /** ramps */
    private int rampCount;
    /**
     * Slope buffers share the same per-quad layout and are sized by buildSlopes.
     */
    private int[] slopeVertices;
    private int[] slopeTexCoords;
    private int[] slopeNormals;
    private int[] slopeColors;
    /**
     * Quads written by buildSlopes; only this many are drawn, even when the buffers are longer.
     */
    private int slopeCount;
    /**
     * Two crossing quads per hiding cell in the window, 12 ints each.
     */
    private int[] hidingVertices;
    /**
     * 8 texture ints per hiding-cell quad, written alongside hidingVertices.
     */
    private int[] hidingTexCoords;
    private int[] hidingNormals;
    private int[] hidingColors;
    /** hiding cells */
    private int hidingCount;
    /**
     * Rows of 8 texture coordinates; a row is chosen either by a shapeTable byte or by
     * cellTiles[row][col][0].
     */
    public int[][] tileTexCoords;
    /**
     * Per-cell tile lists indexed [row][col]; only element 0 is read, and only for flat cells.
     */
    public int[][][] cellTiles;
    /**
     * Signed level offset per cell, indexed [row][col], added to the height in every z value and
     * level range; slope cells need it zero or negative.
     */
    public byte[][] cellDepths;
    /**
     * Per-cell row number into shapeTable, indexed [row][col].
     */
    public byte[][] cellShapes;
    public byte shapeCount;
    public byte[] shapeLevels;
    public byte[] shapeDepths;
    /**
     * One byte row per shape; the entry picked from the level and face names a tileTexCoords row,
     * and 0 means no quad for that face.
     */
    public byte[][] shapeTable;
    /**
     * GameState singleton captured at construction; its cursor and max fields set the build window
     * and its hidingCells feeds buildHidingCells.
     */
    public GameState state;

    // kind: -1 slope geometry, 0 flat quad, 1 ramp geometry
    private int[] buildTexCoords(final int col, final int row, final int kind) {
        // Gathers 8 texture coordinates for each quad that buildVertices emits for the same cell
        // and kind. It walks the faces in the same order (top first, then sides 0 to 3 on each
        // level) and under the same conditions, so quad n here matches quad n there. Each quad
        // copies the tileTexCoords row that shapeTable picks for that level and face. The working
        // array is sized for the maximum and only the filled prefix is returned.
        int[] texCoords = null;
        final byte depth = this.cellDepths[row][col];
        int last = 0;
        switch (kind) {
            case -1: {
                // Room for the top plus four sides on each of -depth levels. With depth -1 that is
                // 5 quads, or 40 ints. At depth 0 only the top fits, and the level loop adds
                // nothing because no i exceeds height. A depth of 1 or more makes this size
                // negative, so depth must be zero or negative for this kind.
                texCoords = new int[8 * (-depth * 4 + 1)];
                final byte height = this.cellHeights[row][col];
                // last is the index of the newest written value; starting at -1 makes the first
                // pre-increment land on 0, so last + 1 is always the filled length.
                last = -1;
                if (this.hasFace(col, row, this.cellHeights[row][col], 4)) {
                    for (int k = 0; k < 8; ++k) {
                        ++last;
                        texCoords[last] = this.tileTexCoords[this.faceTexIndex(col, row, height, 4)][k];
                    }
                }
                // Only the top -depth levels pass the inner test: with height 3 and depth -1,
                // level 3 is kept, and levels 2 and 1 fail "i > 2".
                for (int i = height; i > 0; --i) {
                    if (i > height + depth) {
                        // A side is kept only if the table has a face for it and either the edge
                        // is the map border or the neighbour across the edge is lower than this
                        // cell's full height; the level i plays no part in that comparison. Face 0
                        // looks at row - 1, face 1 at col + 1, face 2 at row + 1 and face 3 at col
                        // - 1. The bound test comes first, so the neighbour read stays inside the
                        // array.
                        if (this.hasFace(col, row, i, 0) && ((row >= 1 && this.cellHeights[row - 1][col] < height) || row == 0)) {
                            for (int k = 0; k < 8; ++k) {
                                ++last;
                                texCoords[last] = this.tileTexCoords[this.faceTexIndex(col, row, i, 0)][k];
                            }
                        }
                        if (this.hasFace(col, row, i, 1) && ((col <= this.mapWidth - 2 && this.cellHeights[row][col + 1] < height) || col == this.mapWidth - 1)) {
                            for (int k = 0; k < 8; ++k) {
                                ++last;
                                texCoords[last] = this.tileTexCoords[this.faceTexIndex(col, row, i, 1)][k];
                            }
                        }
                        if (this.hasFace(col, row, i, 2) && ((row <= this.mapHeight - 2 && this.cellHeights[row + 1][col] < height) || row == this.mapHeight - 1)) {
                            for (int k = 0; k < 8; ++k) {
                                ++last;
                                texCoords[last] = this.tileTexCoords[this.faceTexIndex(col, row, i, 2)][k];
                            }
                        }
                        if (this.hasFace(col, row, i, 3) && ((col >= 1 && this.cellHeights[row][col - 1] < height) || col == 0)) {
                            for (int k = 0; k < 8; ++k) {
                                ++last;
                                texCoords[last] = this.tileTexCoords[this.faceTexIndex(col, row, i, 3)][k];
                            }
                        }
                    }
                }
                break;
            }
            case 0: {
                // A flat cell always yields exactly one quad, whose coordinates come from its
                // first tile entry rather than from shapeTable.
                texCoords = new int[8];
                for (int k = 0; k < 8; ++k) {
                    texCoords[k] = this.tileTexCoords[this.cellTiles[row][col][0]][k];
                }
                last = 7;
                break;
            }
            case 1: {
                // Room for the top plus four sides on every one of height + depth levels; height 2
                // and depth 0 gives 9 quads, or 72 ints.
                texCoords = new int[8 * (4 * Math.max(0, this.cellHeights[row][col] + depth) + 1)];
                final byte height = this.cellHeights[row][col];
                last = -1;
                if (this.hasFace(col, row, this.cellHeights[row][col], 4)) {
                    for (int k = 0; k < 8; ++k) {
                        ++last;
                        texCoords[last] = this.tileTexCoords[this.faceTexIndex(col, row, height, 4)][k];
                    }
                }
                // Unlike the slope kind, every level from height + depth down to 1 is visited, so
                // the whole column under the top is covered.
                for (int i = height + depth; i > 0; --i) {
                    if (this.hasFace(col, row, i, 0) && ((row >= 1 && this.cellHeights[row - 1][col] < height) || row == 0)) {
                        for (int k = 0; k < 8; ++k) {
                            ++last;
                            texCoords[last] = this.tileTexCoords[this.faceTexIndex(col, row, i, 0)][k];
                        }
                    }
                    if (this.hasFace(col, row, i, 1) && ((col <= this.mapWidth - 2 && this.cellHeights[row][col + 1] < height) || col == this.mapWidth - 1)) {
                        for (int k = 0; k < 8; ++k) {
                            ++last;
                            texCoords[last] = this.tileTexCoords[this.faceTexIndex(col, row, i, 1)][k];
                        }
                    }
                    if (this.hasFace(col, row, i, 2) && ((row <= this.mapHeight - 2 && this.cellHeights[row + 1][col] < height) || row == this.mapHeight - 1)) {
                        for (int k = 0; k < 8; ++k) {
                            ++last;
                            texCoords[last] = this.tileTexCoords[this.faceTexIndex(col, row, i, 2)][k];
                        }
                    }
                    if (this.hasFace(col, row, i, 3) && ((col >= 1 && this.cellHeights[row][col - 1] < height) || col == 0)) {
                        for (int k = 0; k < 8; ++k) {
                            ++last;
                            texCoords[last] = this.tileTexCoords[this.faceTexIndex(col, row, i, 3)][k];
                        }
                    }
                }
                break;
            }
        }
        // Trims the array to the quads actually kept. If no face in the table is non-zero the
        // result is empty, and the build loops then append nothing for the cell.
        final int[] result = new int[last + 1];
        for (int idx = 0; idx < last + 1; result[idx] = texCoords[idx], ++idx) {
        }
        return result;
    }

    /**
     * Produces one 3-int triple per quad, in the same face order and under the same conditions as
     * buildVertices and buildTexCoords, so the three arrays stay in step quad for quad. Each
     * triple has one ±4096 component, on the axis that crosses the face, and 0 elsewhere. The top
     * is always (0, 0, 4096).
     */
    private int[] buildNormals(final int col, final int row, final int kind) {
        int[] indices = null;
        final byte depth = this.cellDepths[row][col];
        int last = 0;
        switch (kind) {
            case -1: {
                // One triple for the top plus four per kept level; depth -1 gives 15 ints.
                indices = new int[3 * (4 * -depth + 1)];
                last = -1;
                if (this.hasFace(col, row, this.cellHeights[row][col], 4)) {
                    ++last;
                    indices[last] = 0;
                    ++last;
                    indices[last] = 0;
                    ++last;
                    indices[last] = 4096;
                }
                final byte height = this.cellHeights[row][col];
                for (int i = height; i > 0; --i) {
                    if (i > height + depth) {
                        // For the slope kind, sides 0 to 3 get (0, 4096, 0), (-4096, 0, 0), (0,
                        // -4096, 0) and (4096, 0, 0); the ramp kind below uses the opposite sign
                        // on each side.
                        if (this.hasFace(col, row, i, 0) && ((row >= 1 && this.cellHeights[row - 1][col] < height) || row == 0)) {
                            ++last;
                            indices[last] = 0;
                            ++last;
                            indices[last] = 4096;
                            ++last;
                            indices[last] = 0;
                        }
                        if (this.hasFace(col, row, i, 1) && ((col <= this.mapWidth - 2 && this.cellHeights[row][col + 1] < height) || col == this.mapWidth - 1)) {
                            ++last;
                            indices[last] = -4096;
                            ++last;
                            indices[last] = 0;
                            ++last;
                            indices[last] = 0;
                        }
                        if (this.hasFace(col, row, i, 2) && ((row <= this.mapHeight - 2 && this.cellHeights[row + 1][col] < height) || row == this.mapHeight - 1)) {
                            ++last;
                            indices[last] = 0;
                            ++last;
                            indices[last] = -4096;
                            ++last;
                            indices[last] = 0;
                        }
                        if (this.hasFace(col, row, i, 3) && ((col >= 1 && this.cellHeights[row][col - 1] < height) || col == 0)) {
                            ++last;
                            indices[last] = 4096;
                            ++last;
                            indices[last] = 0;
                            ++last;
                            indices[last] = 0;
                        }
                    }
                }
                break;
            }
            case 0: {
                // The single flat quad always gets (0, 0, 4096).
                indices = new int[3];
                indices[0] = 0;
                indices[1] = 0;
                indices[2] = 4096;
                last = 2;
                break;
            }
            case 1: {
                // Same quad bound as the ramp branch of buildTexCoords: height 2 and depth 0 gives
                // 9 triples, or 27 ints.
                indices = new int[3 * (4 * Math.max(0, this.cellHeights[row][col] + depth) + 1)];
                last = -1;
                if (this.hasFace(col, row, this.cellHeights[row][col], 4)) {
                    ++last;
                    indices[last] = 0;
                    ++last;
                    indices[last] = 0;
                    ++last;
                    indices[last] = 4096;
                }
                final byte height = this.cellHeights[row][col];
                for (int i = height + depth; i > 0; --i) {
                    // Ramp sides 0 to 3 carry (0, -4096, 0), (4096, 0, 0), (0, 4096, 0) and
                    // (-4096, 0, 0), each the opposite of its slope counterpart.
                    if (this.hasFace(col, row, i, 0) && ((row >= 1 && this.cellHeights[row - 1][col] < height) || row == 0)) {
                        ++last;
                        indices[last] = 0;
                        ++last;
                        indices[last] = -4096;
                        ++last;
                        indices[last] = 0;
                    }
                    if (this.hasFace(col, row, i, 1) && ((col <= this.mapWidth - 2 && this.cellHeights[row][col + 1] < height) || col == this.mapWidth - 1)) {
                        ++last;
                        indices[last] = 4096;
                        ++last;
                        indices[last] = 0;
                        ++last;
                        indices[last] = 0;
                    }
                    if (this.hasFace(col, row, i, 2) && ((row <= this.mapHeight - 2 && this.cellHeights[row + 1][col] < height) || row == this.mapHeight - 1)) {
                        ++last;
                        indices[last] = 0;
                        ++last;
                        indices[last] = 4096;
                        ++last;
                        indices[last] = 0;
                    }
                    if (this.hasFace(col, row, i, 3) && ((col >= 1 && this.cellHeights[row][col - 1] < height) || col == 0)) {
                        ++last;
                        indices[last] = -4096;
                        ++last;
                        indices[last] = 0;
                        ++last;
                        indices[last] = 0;
                    }
                }
                break;
            }
        }
        // Trims to the triples actually written, 3 per kept quad.
        final int[] result = new int[last + 1];
        for (int idx = 0; idx < last + 1; result[idx] = indices[idx], ++idx) {
        }
        return result;
    }

    // shapeTable rows hold 5 entries per level below the cell height: 4 sides and the top
    private int faceTexIndex(final int col, final int row, final int level, final int face) {
        // Returns the byte at position 5 * (height - level) + face of the cell's shapeTable row;
        // buildTexCoords uses it as a tileTexCoords row. The top of the cell is level == height
        // with face 4, so it reads entry 4. With height 3, face 1 of level 2 reads entry 5 * 1 + 1
        // = 6. Callers reach it only after hasFace has found the entry non-zero.
        final byte shape = this.cellShapes[row][col];
        final byte height = this.cellHeights[row][col];
        return this.shapeTable[shape][4 * (height - level) + (height - level) + face];
    }

    /**
     * Reads the same shapeTable entry as faceTexIndex and reports whether it is non-zero, so an
     * entry of 0 means no quad for that level and face. Every builder calls it first, which keeps
     * tileTexCoords row 0 from ever being chosen through the table.
     */
    private boolean hasFace(final int col, final int row, final int level, final int face) {
        final byte shape = this.cellShapes[row][col];
        final byte height = this.cellHeights[row][col];
        return this.shapeTable[shape][4 * (height - level) + (height - level) + face] != 0;
    }

    /**
     * Emits 12 ints per quad (four x, y, z corners) for one cell. Each cell is 128 units square
     * and each level 128 units tall, so col 2, row 1 starts at x = 256, y = 128. Ramp (1) and
     * slope (-1) cells get an optional top at topZ plus side quads per level, and a flat (0) cell
     * gets one quad at z = 0. The face order and tests match buildTexCoords and buildNormals,
     * which the build methods rely on.
     */
    private int[] buildVertices(final int col, final int row, final int kind) {
        final int baseX = col << 7;
        final int baseY = row << 7;
        int[] vertices = null;
        final byte depth = this.cellDepths[row][col];
        int last = 0;
        switch (kind) {
            case -1: {
                // Room for 5 quads per unit of -depth after the top; depth -1 gives 60 ints.
                vertices = new int[12 * (-depth * 4 + 1)];
                // The top sits at (height + depth) * 128; with height 3 and depth -1 that is 256.
                final int topZ = (this.cellHeights[row][col] << 7) + (depth << 7);
                last = -1;
                if (this.hasFace(col, row, this.cellHeights[row][col], 4)) {
                    ++last;
                    vertices[last] = 0 + baseX;
                    ++last;
                    vertices[last] = 0 + baseY;
                    ++last;
                    vertices[last] = topZ;
                    ++last;
                    vertices[last] = 128 + baseX;
                    ++last;
                    vertices[last] = 0 + baseY;
                    ++last;
                    vertices[last] = topZ;
                    ++last;
                    vertices[last] = 128 + baseX;
                    ++last;
                    vertices[last] = 128 + baseY;
                    ++last;
                    vertices[last] = topZ;
                    ++last;
                    vertices[last] = 0 + baseX;
                    ++last;
                    vertices[last] = 128 + baseY;
                    ++last;
                    vertices[last] = topZ;
                }
                final byte height = this.cellHeights[row][col];
                for (int i = height; i > 0; --i) {
                    if (i > height + depth) {
                        // Level i spans z from (i - 1 + depth) * 128 up 128 units; for height 3
                        // and depth -1, level 3 runs from 128 to 256 and meets the top at 256.
                        final int z = (i - 1 << 7) + (depth << 7);
                        // Face 0 lies on the y = baseY edge, face 1 on x = baseX + 128, face 2 on
                        // y = baseY + 128 and face 3 on x = baseX; each face lists its two lower
                        // corners first and then its two upper ones.
                        if (this.hasFace(col, row, i, 0) && ((row >= 1 && this.cellHeights[row - 1][col] < height) || row == 0)) {
                            ++last;
                            vertices[last] = 128 + baseX;
                            ++last;
                            vertices[last] = 0 + baseY;
                            ++last;
                            vertices[last] = 0 + z;
                            ++last;
                            vertices[last] = 0 + baseX;
                            ++last;
                            vertices[last] = 0 + baseY;
                            ++last;
                            vertices[last] = 0 + z;
                            ++last;
                            vertices[last] = 0 + baseX;
                            ++last;
                            vertices[last] = 0 + baseY;
                            ++last;
                            vertices[last] = 128 + z;
                            ++last;
                            vertices[last] = 128 + baseX;
                            ++last;
                            vertices[last] = 0 + baseY;
                            ++last;
                            vertices[last] = 128 + z;
                        }
                        if (this.hasFace(col, row, i, 1) && ((col <= this.mapWidth - 2 && this.cellHeights[row][col + 1] < height) || col == this.mapWidth - 1)) {
                            ++last;
                            vertices[last] = 128 + baseX;
                            ++last;
                            vertices[last] = 128 + baseY;
                            ++last;
                            vertices[last] = 0 + z;
                            ++last;
                            vertices[last] = 128 + baseX;
                            ++last;
                            vertices[last] = 0 + baseY;
                            ++last;
                            vertices[last] = 0 + z;
                            ++last;
                            vertices[last] = 128 + baseX;
                            ++last;
                            vertices[last] = 0 + baseY;
                            ++last;
                            vertices[last] = 128 + z;
                            ++last;
                            vertices[last] = 128 + baseX;
                            ++last;
                            vertices[last] = 128 + baseY;
                            ++last;
                            vertices[last] = 128 + z;
                        }
                        if (this.hasFace(col, row, i, 2) && ((row <= this.mapHeight - 2 && this.cellHeights[row + 1][col] < height) || row == this.mapHeight - 1)) {
                            ++last;
                            vertices[last] = 128 + baseX;
                            ++last;
                            vertices[last] = 128 + baseY;
                            ++last;
                            vertices[last] = 0 + z;
                            ++last;
                            vertices[last] = 0 + baseX;
                            ++last;
                            vertices[last] = 128 + baseY;
                            ++last;
                            vertices[last] = 0 + z;
                            ++last;
                            vertices[last] = 0 + baseX;
                            ++last;
                            vertices[last] = 128 + baseY;
                            ++last;
                            vertices[last] = 128 + z;
                            ++last;
                            vertices[last] = 128 + baseX;
                            ++last;
                            vertices[last] = 128 + baseY;
                            ++last;
                            vertices[last] = 128 + z;
                        }
                        if (this.hasFace(col, row, i, 3) && ((col >= 1 && this.cellHeights[row][col - 1] < height) || col == 0)) {
                            ++last;
                            vertices[last] = 0 + baseX;
                            ++last;
                            vertices[last] = 128 + baseY;
                            ++last;
                            vertices[last] = 0 + z;
                            ++last;
                            vertices[last] = 0 + baseX;
                            ++last;
                            vertices[last] = 0 + baseY;
                            ++last;
                            vertices[last] = 0 + z;
                            ++last;
                            vertices[last] = 0 + baseX;
                            ++last;
                            vertices[last] = 0 + baseY;
                            ++last;
                            vertices[last] = 128 + z;
                            ++last;
                            vertices[last] = 0 + baseX;
                            ++last;
                            vertices[last] = 128 + baseY;
                            ++last;
                            vertices[last] = 128 + z;
                        }
                    }
                }
                break;
            }
            case 0: {
                // The flat quad covers the cell at z = 0, with corners at offsets (0,0), (128,0),
                // (128,128), (0,128) from the cell origin.
                vertices = new int[12];
                vertices[0] = 0 + baseX;
                vertices[1] = 0 + baseY;
                vertices[2] = 0;
                vertices[3] = 128 + baseX;
                vertices[4] = 0 + baseY;
                vertices[5] = 0;
                vertices[6] = 128 + baseX;
                vertices[7] = 128 + baseY;
                vertices[8] = 0;
                vertices[9] = 0 + baseX;
                vertices[10] = 128 + baseY;
                vertices[11] = 0;
                last = 11;
                break;
            }
            case 1: {
                // Sized for 4 * (height + depth) + 1 quads, and for the top alone when height + depth
                // is below 0; height 2 and depth 0 gives 108 ints.
                vertices = new int[12 * (4 * Math.max(0, this.cellHeights[row][col] + depth) + 1)];
                final int topZ = (this.cellHeights[row][col] << 7) + (depth << 7);
                last = -1;
                if (this.hasFace(col, row, this.cellHeights[row][col], 4)) {
                    ++last;
                    vertices[last] = 0 + baseX;
                    ++last;
                    vertices[last] = 0 + baseY;
                    ++last;
                    vertices[last] = topZ;
                    ++last;
                    vertices[last] = 128 + baseX;
                    ++last;
                    vertices[last] = 0 + baseY;
                    ++last;
                    vertices[last] = topZ;
                    ++last;
                    vertices[last] = 128 + baseX;
                    ++last;
                    vertices[last] = 128 + baseY;
                    ++last;
                    vertices[last] = topZ;
                    ++last;
                    vertices[last] = 0 + baseX;
                    ++last;
                    vertices[last] = 128 + baseY;
                    ++last;
                    vertices[last] = topZ;
                }
                final byte height = this.cellHeights[row][col];
                for (int i = height + depth; i > 0; --i) {
                    // Same level span as the slope kind: with height 2 and depth 0, levels 2 and 1
                    // span 128 to 256 and 0 to 128, under a top at 256.
                    final int z = (i - 1 << 7) + (depth << 7);
                    // Faces 0 and 1 list their lower edge in the opposite order from the slope
                    // kind, while faces 2 and 3 match it corner for corner.
                    if (this.hasFace(col, row, i, 0) && ((row >= 1 && this.cellHeights[row - 1][col] < height) || row == 0)) {
                        ++last;
                        vertices[last] = 0 + baseX;
                        ++last;
                        vertices[last] = 0 + baseY;
                        ++last;
                        vertices[last] = 0 + z;
                        ++last;
                        vertices[last] = 128 + baseX;
                        ++last;
                        vertices[last] = 0 + baseY;
                        ++last;
                        vertices[last] = 0 + z;
                        ++last;
                        vertices[last] = 128 + baseX;
                        ++last;
                        vertices[last] = 0 + baseY;
                        ++last;
                        vertices[last] = 128 + z;
                        ++last;
                        vertices[last] = 0 + baseX;
                        ++last;
                        vertices[last] = 0 + baseY;
                        ++last;
                        vertices[last] = 128 + z;
                    }
                    if (this.hasFace(col, row, i, 1) && ((col <= this.mapWidth - 2 && this.cellHeights[row][col + 1] < height) || col == this.mapWidth - 1)) {
                        ++last;
                        vertices[last] = 128 + baseX;
                        ++last;
                        vertices[last] = 0 + baseY;
                        ++last;
                        vertices[last] = 0 + z;
                        ++last;
                        vertices[last] = 128 + baseX;
                        ++last;
                        vertices[last] = 128 + baseY;
                        ++last;
                        vertices[last] = 0 + z;
                        ++last;
                        vertices[last] = 128 + baseX;
                        ++last;
                        vertices[last] = 128 + baseY;
                        ++last;
                        vertices[last] = 128 + z;
                        ++last;
                        vertices[last] = 128 + baseX;
                        ++last;
                        vertices[last] = 0 + baseY;
                        ++last;
                        vertices[last] = 128 + z;
                    }
                    if (this.hasFace(col, row, i, 2) && ((row <= this.mapHeight - 2 && this.cellHeights[row + 1][col] < height) || row == this.mapHeight - 1)) {
                        ++last;
                        vertices[last] = 128 + baseX;
                        ++last;
                        vertices[last] = 128 + baseY;
                        ++last;
                        vertices[last] = 0 + z;
                        ++last;
                        vertices[last] = 0 + baseX;
                        ++last;
                        vertices[last] = 128 + baseY;
                        ++last;
                        vertices[last] = 0 + z;
                        ++last;
                        vertices[last] = 0 + baseX;
                        ++last;
                        vertices[last] = 128 + baseY;
                        ++last;
                        vertices[last] = 128 + z;
                        ++last;
                        vertices[last] = 128 + baseX;
                        ++last;
                        vertices[last] = 128 + baseY;
                        ++last;
                        vertices[last] = 128 + z;
                    }
                    if (this.hasFace(col, row, i, 3) && ((col >= 1 && this.cellHeights[row][col - 1] < height) || col == 0)) {
                        ++last;
                        vertices[last] = 0 + baseX;
                        ++last;
                        vertices[last] = 128 + baseY;
                        ++last;
                        vertices[last] = 0 + z;
                        ++last;
                        vertices[last] = 0 + baseX;
                        ++last;
                        vertices[last] = 0 + baseY;
                        ++last;
                        vertices[last] = 0 + z;
                        ++last;
                        vertices[last] = 0 + baseX;
                        ++last;
                        vertices[last] = 0 + baseY;
                        ++last;
                        vertices[last] = 128 + z;
                        ++last;
                        vertices[last] = 0 + baseX;
                        ++last;
                        vertices[last] = 128 + baseY;
                        ++last;
                        vertices[last] = 128 + z;
                    }
                }
                break;
            }
        }
        // Trims the vertex array to the corners actually written, 12 ints per kept quad.
        final int[] result = new int[last + 1];
        for (int idx = 0; idx < last + 1; result[idx] = vertices[idx], ++idx) {
        }
        return result;
    }

    /**
     * Shares GameState's terrainMap as cellHeights, which must hold at least one row, and takes
     * the width from row 0, so all rows are treated as that length. Also resets transform to
     * identity. Must run before any build method, since those read mapWidth and mapHeight as
     * window limits and index cellHeights directly.
     */
    public final void loadMap() {
        this.cellHeights = GameState.getInstance().terrainMap;
        this.mapWidth = this.cellHeights[0].length;
        this.mapHeight = this.cellHeights.length;
        this.transform = new AffineTrans();
        this.transform.setIdentity();
        this.mapHeight = this.cellHeights.length;
        this.mapWidth = this.cellHeights[0].length;
    }

    /**
     * Drops the slope buffers and zeroes slopeCount; renderSlopes tests the count rather than the
     * arrays, so it then skips drawing.
     */
    public final void clearSlopes() {
        this.slopeVertices = null;
        this.slopeTexCoords = null;
        this.slopeNormals = null;
        this.slopeCount = 0;
    }

    /**
     * Drops the flat buffers and zeroes flatCount, so renderFlat then draws nothing until
     * buildFlat runs again.
     */
    public final void clearFlat() {
        this.flatVertices = null;
        this.flatTexCoords = null;
        this.flatNormals = null;
        this.flatCount = 0;
    }

    /**
     * Drops the ramp buffers and zeroes rampCount, so renderRamps then draws nothing until
     * buildRamps runs again.
     */
    public final void clearRamps() {
        this.rampVertices = null;
        this.rampTexCoords = null;
        this.rampNormals = null;
        this.rampCount = 0;
    }

    /**
     * Makes two passes over the window. The first sizes the buffers for the largest possible
     * output, and the second asks the per-cell builders for ramp geometry and appends it. The
     * window runs from viewOriginY for viewTilesY rows and from viewOriginX for viewTilesX columns, cut at
     * the map edge, so a cursor near the border just yields fewer cells.
     */
    public final void buildRamps() {
        this.rampCount = 0;
        for (int i = this.state.viewOriginY; i < this.state.viewOriginY + this.state.viewTilesY && i < this.mapHeight; ++i) {
            for (int j = this.state.viewOriginX; j < this.state.viewOriginX + this.state.viewTilesX && j < this.mapWidth; ++j) {
                if (this.cellHeights[i][j] > 0) {
                    // The worst case per raised cell is the top plus four sides per unit of
                    // height. Heights 2 and 1 give 9 + 5 = 14 quads, which reserves 168 vertex
                    // ints, 112 texture ints and 42 triple ints.
                    this.rampCount += 1 + this.cellHeights[i][j] * 4;
                } else if (this.cellHeights[i][j] < 0 && this.cellHeights[i][j] != -128) {
                    // A sunken cell is built too, and gives at most its top.
                    ++this.rampCount;
                }
            }
        }
        this.rampVertices = new int[12 * this.rampCount];
        this.rampTexCoords = new int[8 * this.rampCount];
        this.rampNormals = new int[3 * this.rampCount];
        int vertexPos = 0;
        int texPos = 0;
        int indexPos = 0;
        for (int k = this.state.viewOriginY; k < this.state.viewOriginY + this.state.viewTilesY && k < this.mapHeight; ++k) {
            for (int l = this.state.viewOriginX; l < this.state.viewOriginX + this.state.viewTilesX && l < this.mapWidth; ++l) {
                // Every non-zero height other than -128 is built; zero-height cells belong to
                // buildFlat.
                if ((this.cellHeights[k][l] > 0 || this.cellHeights[k][l] < 0) && this.cellHeights[k][l] != -128) {
                    final int[] vertices = this.buildVertices(l, k, 1);
                    final int[] indices = this.buildNormals(l, k, 1);
                    final int[] texCoords = this.buildTexCoords(l, k, 1);
                    // Each array keeps its own write position, because one quad takes 12, 8 and 3
                    // ints in the respective arrays.
                    for (int idx = 0; idx < vertices.length; this.rampVertices[vertexPos] = vertices[idx], ++vertexPos, ++idx) {}
                    for (int idx = 0; idx < texCoords.length; this.rampTexCoords[texPos] = texCoords[idx], ++texPos, ++idx) {}
                    for (int idx = 0; idx < indices.length; this.rampNormals[indexPos] = indices[idx], ++indexPos, ++idx) {}
                }
            }
        }
        // The count becomes the quads actually written, at 12 vertex ints each. It can be below
        // the reserved total, for example when table faces are 0 or neighbours stand as high.
        this.rampCount = vertexPos / 12;
    }

    /**
     * Builds the slope group the same way buildRamps builds ramps, with the same window, the same
     * sizing by 1 + 4 * height per raised cell and 1 per sunken cell, and the same filter, but with
     * the slope kind. A slope cell yields only its top and its top -depth levels.
     */
    public final void buildSlopes() {
        this.slopeCount = 0;
        for (int i = this.state.viewOriginY; i < this.state.viewOriginY + this.state.viewTilesY && i < this.mapHeight; ++i) {
            for (int j = this.state.viewOriginX; j < this.state.viewOriginX + this.state.viewTilesX && j < this.mapWidth; ++j) {
                if (this.cellHeights[i][j] > 0) {
                    this.slopeCount += 1 + this.cellHeights[i][j] * 4;
                } else if (this.cellHeights[i][j] < 0 && this.cellHeights[i][j] != -128) {
                    ++this.slopeCount;
                }
            }
        }
        this.slopeVertices = new int[12 * this.slopeCount];
        this.slopeTexCoords = new int[8 * this.slopeCount];
        this.slopeNormals = new int[3 * this.slopeCount];
        int vertexPos = 0;
        int texPos = 0;
        int indexPos = 0;
        for (int k = this.state.viewOriginY; k < this.state.viewOriginY + this.state.viewTilesY && k < this.mapHeight; ++k) {
            for (int l = this.state.viewOriginX; l < this.state.viewOriginX + this.state.viewTilesX && l < this.mapWidth; ++l) {
                if ((this.cellHeights[k][l] > 0 || this.cellHeights[k][l] < 0) && this.cellHeights[k][l] != -128) {
                    final int[] vertices = this.buildVertices(l, k, -1);
                    final int[] indices = this.buildNormals(l, k, -1);
                    final int[] texCoords = this.buildTexCoords(l, k, -1);
                    for (int idx = 0; idx < vertices.length; this.slopeVertices[vertexPos] = vertices[idx], ++vertexPos, ++idx) {}
                    for (int idx = 0; idx < texCoords.length; this.slopeTexCoords[texPos] = texCoords[idx], ++texPos, ++idx) {}
                    for (int idx = 0; idx < indices.length; this.slopeNormals[indexPos] = indices[idx], ++indexPos, ++idx) {}
                }
            }
        }
        // Only the quads actually written are counted for drawing.
        this.slopeCount = vertexPos / 12;
    }

    /**
     * hidingCells holds flat (x, y) cell pairs. Every pair reserves room for two quads, 24 vertex
     * ints and 16 texture ints, but only pairs inside the cursor window are written, and hidingCount
     * grows by 2 for each. An empty list returns with hidingCount 0 and leaves buffers from an
     * earlier call in place; renderHidingCells then draws nothing.
     */
    public final void buildHidingCells() {
        this.hidingCount = 0;
        if (this.state.hidingCells.length == 0) {
            return;
        }
        // Shifting the length right by one gives the pair count; 6 values means 3 pairs and 72
        // vertex ints.
        this.hidingVertices = new int[24 * (this.state.hidingCells.length >> 1)];
        this.hidingTexCoords = new int[16 * (this.state.hidingCells.length >> 1)];
        int texPos;
        // Both positions start at -1 and are pre-incremented, so the first write lands on 0.
        int vertexPos = texPos = -1;
        for (int i = 0; i < this.state.hidingCells.length; i += 2) {
            // A pair is kept when x lies in [viewOriginX, viewOriginX + viewTilesX) and y in [viewOriginY,
            // viewOriginY + viewTilesY); unlike the terrain loops, this test does not check the map
            // edge.
            if (this.state.hidingCells[i] >= this.state.viewOriginX && this.state.hidingCells[i] < this.state.viewOriginX + this.state.viewTilesX && this.state.hidingCells[i + 1] >= this.state.viewOriginY && this.state.hidingCells[i + 1] < this.state.viewOriginY + this.state.viewTilesY) {
                // Cell coordinates scale by 128 as in the terrain, but each hiding-cell quad spans only
                // 100 units across and 200 units up from z = 0.
                final int x = this.state.hidingCells[i] << 7;
                final int y = this.state.hidingCells[i + 1] << 7;
                // The first quad runs along the cell diagonal from (x, y) to (x + 100, y + 100):
                // two upper corners at z = 200, then the two lower ones at z = 0 in reverse order.
                ++vertexPos;
                this.hidingVertices[vertexPos] = x;
                ++vertexPos;
                this.hidingVertices[vertexPos] = y;
                ++vertexPos;
                this.hidingVertices[vertexPos] = 200;
                ++vertexPos;
                this.hidingVertices[vertexPos] = x + 100;
                ++vertexPos;
                this.hidingVertices[vertexPos] = y + 100;
                ++vertexPos;
                this.hidingVertices[vertexPos] = 200;
                ++vertexPos;
                this.hidingVertices[vertexPos] = x + 100;
                ++vertexPos;
                this.hidingVertices[vertexPos] = y + 100;
                ++vertexPos;
                this.hidingVertices[vertexPos] = 0;
                ++vertexPos;
                this.hidingVertices[vertexPos] = x;
                ++vertexPos;
                this.hidingVertices[vertexPos] = y;
                ++vertexPos;
                this.hidingVertices[vertexPos] = 0;
                // The second quad crosses the first along the other diagonal, from (x, y + 100) to
                // (x + 100, y), with the same top-then-bottom corner order, so the pair forms an X
                // seen from above.
                ++vertexPos;
                this.hidingVertices[vertexPos] = x;
                ++vertexPos;
                this.hidingVertices[vertexPos] = y + 100;
                ++vertexPos;
                this.hidingVertices[vertexPos] = 200;
                ++vertexPos;
                this.hidingVertices[vertexPos] = x + 100;
                ++vertexPos;
                this.hidingVertices[vertexPos] = y;
                ++vertexPos;
                this.hidingVertices[vertexPos] = 200;
                ++vertexPos;
                this.hidingVertices[vertexPos] = x + 100;
                ++vertexPos;
                this.hidingVertices[vertexPos] = y;
                ++vertexPos;
                this.hidingVertices[vertexPos] = 0;
                ++vertexPos;
                this.hidingVertices[vertexPos] = x;
                ++vertexPos;
                this.hidingVertices[vertexPos] = y + 100;
                ++vertexPos;
                this.hidingVertices[vertexPos] = 0;
                // Eight texture coordinates per quad, the same sequence for both quads of the pair.
                ++texPos;
                this.hidingTexCoords[texPos] = 0;
                ++texPos;
                this.hidingTexCoords[texPos] = 191;
                ++texPos;
                this.hidingTexCoords[texPos] = 31;
                ++texPos;
                this.hidingTexCoords[texPos] = 191;
                ++texPos;
                this.hidingTexCoords[texPos] = 31;
                ++texPos;
                this.hidingTexCoords[texPos] = 255;
                ++texPos;
                this.hidingTexCoords[texPos] = 0;
                ++texPos;
                this.hidingTexCoords[texPos] = 255;
                ++texPos;
                this.hidingTexCoords[texPos] = 0;
                ++texPos;
                this.hidingTexCoords[texPos] = 191;
                ++texPos;
                this.hidingTexCoords[texPos] = 31;
                ++texPos;
                this.hidingTexCoords[texPos] = 191;
                ++texPos;
                this.hidingTexCoords[texPos] = 31;
                ++texPos;
                this.hidingTexCoords[texPos] = 255;
                ++texPos;
                this.hidingTexCoords[texPos] = 0;
                ++texPos;
                this.hidingTexCoords[texPos] = 255;
                // Counts the two quads just written; the count stays in step with the filled part
                // of both arrays.
                this.hidingCount += 2;
            }
        }
    }

    /**
     * Drops only vertices and texture coordinates; hidingNormals and hidingColors keep the one-element
     * arrays set in the constructor.
     */
    public final void clearHidingCells() {
        this.hidingVertices = null;
        this.hidingTexCoords = null;
        this.hidingCount = 0;
    }

    /**
     * Sizes the buffers for every cell of a full viewTilesX by viewTilesY window; a 10 by 8 window
     * reserves 80 quads, or 960 vertex ints. A window cut by the map edge, or one holding raised
     * cells, leaves unused space at the tail. flatCount counts only the quads written, and
     * rendering draws only that many. Only cells with height exactly 0 are emitted, one quad each.
     */
    public final void buildFlat() {
        this.flatVertices = new int[12 * this.state.viewTilesX * this.state.viewTilesY];
        this.flatTexCoords = new int[8 * this.state.viewTilesX * this.state.viewTilesY];
        this.flatNormals = new int[3 * this.state.viewTilesX * this.state.viewTilesY];
        int vertexPos = 0;
        int texPos = 0;
        int indexPos = 0;
        this.flatCount = 0;
        for (int i = this.state.viewOriginY; i < this.state.viewOriginY + this.state.viewTilesY && i < this.mapHeight; ++i) {
            for (int j = this.state.viewOriginX; j < this.state.viewOriginX + this.state.viewTilesX && j < this.mapWidth; ++j) {
                if (this.cellHeights[i][j] == 0) {
                    final int[] vertices = this.buildVertices(j, i, 0);
                    final int[] indices = this.buildNormals(j, i, 0);
                    final int[] texCoords = this.buildTexCoords(j, i, 0);
                    // Fixed lengths of 12, 8 and 3 hold because the flat kind always returns
                    // exactly one quad.
                    for (int k = 0; k < 12; this.flatVertices[vertexPos] = vertices[k], ++vertexPos, ++k) {}
                    for (int l = 0; l < 8; this.flatTexCoords[texPos] = texCoords[l], ++texPos, ++l) {}
                    for (int idx = 0; idx < 3; this.flatNormals[indexPos] = indices[idx], ++indexPos, ++idx) {}
                    ++this.flatCount;
                }
            }
        }
    }

    /**
     * Drops the transform and the three terrain groups but leaves the hiding-cell buffers and hidingCount
     * untouched.
     */
    private void resetBuffers() {
        this.transform = null;
        this.clearFlat();
        this.clearRamps();
        this.clearSlopes();
    }

    /**
     * Public entry point for resetBuffers; loadMap must run again before building, since transform
     * is now null.
     */
    public final void reset() {
        this.resetBuffers();
    }

    /**
     * Adds slopeCount to GameState's quadsDrawn before drawing, even when the count is zero. It then
     * draws slopeCount quads from the slope buffers with GameView's texture, layout and light
     * effect and GameState's renderX and renderY. Any exception from the draw is printed and
     * swallowed, so the caller carries on with the rest of the frame.
     */
    public final void renderSlopes(final Graphics3D graphics3D) {
        // Same command value as the flat and ramp groups; hiding cells use a different one.
        this.renderFlags = 67121665;
        GameState.getInstance().quadsDrawn += this.slopeCount;
        try {
            if (this.slopeCount > 0) {
                graphics3D.renderPrimitives(GameView.mainTexture, GameState.getInstance().renderX, GameState.getInstance().renderY, GameView.mainLayout, GameView.effect3D, this.renderFlags, this.slopeCount, this.slopeVertices, this.slopeNormals, this.slopeTexCoords, this.slopeColors);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same sequence as renderSlopes for the flat buffers: quadsDrawn grows by flatCount, and the draw
     * runs only for a positive count.
     */
    public final void renderFlat(final Graphics3D graphics3D) {
        this.renderFlags = 67121665;
        GameState.getInstance().quadsDrawn += this.flatCount;
        try {
            if (this.flatCount > 0) {
                graphics3D.renderPrimitives(GameView.mainTexture, GameState.getInstance().renderX, GameState.getInstance().renderY, GameView.mainLayout, GameView.effect3D, this.renderFlags, this.flatCount, this.flatVertices, this.flatNormals, this.flatTexCoords, this.flatColors);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same sequence for hiding cells, with its own command value. The arrays go in the order
     * hidingVertices, hidingNormals, hidingTexCoords, hidingColors, the same slots in which the
     * terrain groups pass vertices, normals, texture coordinates and colours.
     */
    public final void renderHidingCells(final Graphics3D graphics3D) {
        this.renderFlags = 67121169;
        GameState.getInstance().quadsDrawn += this.hidingCount;
        try {
            if (this.hidingCount > 0) {
                graphics3D.renderPrimitives(GameView.mainTexture, GameState.getInstance().renderX, GameState.getInstance().renderY, GameView.mainLayout, GameView.effect3D, this.renderFlags, this.hidingCount, this.hidingVertices, this.hidingNormals, this.hidingTexCoords, this.hidingColors);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same sequence as renderSlopes for the ramp buffers, adding rampCount to quadsDrawn first.
     */
    public final void renderRamps(final Graphics3D graphics3D) {
        this.renderFlags = 67121665;
        GameState.getInstance().quadsDrawn += this.rampCount;
        try {
            if (this.rampCount > 0) {
                graphics3D.renderPrimitives(GameView.mainTexture, GameState.getInstance().renderX, GameState.getInstance().renderY, GameView.mainLayout, GameView.effect3D, this.renderFlags, this.rampCount, this.rampVertices, this.rampNormals, this.rampTexCoords, this.rampColors);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves every map table null and every mesh buffer empty, so loadMap must run and the public
     * tables must be set before building. The colour arrays and hidingNormals start as
     * one-element arrays that are passed to every render call and are not replaced anywhere in
     * this class.
     */
    public EffectManager() {
        this.mapWidth = 0;
        this.mapHeight = 0;
        this.cellHeights = null;
        this.transform = null;
        this.flatVertices = null;
        this.flatTexCoords = null;
        this.flatNormals = null;
        this.flatColors = new int[1];
        this.flatCount = 0;
        this.rampVertices = null;
        this.rampTexCoords = null;
        this.rampNormals = null;
        this.rampColors = new int[1];
        this.rampCount = 0;
        this.slopeVertices = null;
        this.slopeTexCoords = null;
        this.slopeNormals = null;
        this.slopeColors = new int[1];
        this.slopeCount = 0;
        this.hidingVertices = null;
        this.hidingTexCoords = null;
        this.hidingNormals = new int[1];
        this.hidingColors = new int[1];
        this.hidingCount = 0;
        this.tileTexCoords = null;
        this.cellTiles = null;
        this.cellDepths = null;
        this.cellShapes = null;
        this.shapeCount = 0;
        this.shapeLevels = null;
        this.shapeDepths = null;
        this.shapeTable = null;
        this.state = GameState.getInstance();
    }
}
