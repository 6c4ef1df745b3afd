/**
 * A grid node for path search that links back to its parent and scores itself against a target
 * cell on a tile map indexed [row][col]. It also counts its walkable neighbours. Both methods
 * treat tile values 0 and 3 as walkable.
 */
public final class Node
{

    public Node(Node parent, int col, int row)
    {
        this.parent = parent;
        this.col = col;
        this.row = row;
    }

    public final void computeCost(int t_col, int t_row, byte[][] tile_map)
    {
        // Cost starts as the squared distance, then gains 1 for each axis where the next step
        // toward the target is a non-walkable tile. For example, (2,2) toward (5,4) gives 9 + 4 =
        // 13, or 14 if tile [2][3] holds 1.
        cost = Math.abs(t_col - col) * Math.abs(t_col - col) + Math.abs(t_row - row) * Math.abs(t_row - row);
        if(t_col > col)
            if(col + 1 < tile_map[0].length && tile_map[row][col + 1] != 3 && tile_map[row][col + 1] != 0)
                cost++;
            else if(col + 1 > tile_map[0].length)
                cost++;
        if(t_col < col)
            if(col - 1 >= 0 && tile_map[row][col - 1] != 3 && tile_map[row][col - 1] != 0)
                cost++;
            else if(col - 1 < 0)
                cost++;
        if(t_row > row)
            if(row + 1 < tile_map.length && tile_map[row + 1][col] != 3 && tile_map[row + 1][col] != 0)
                cost++;
            else if(row + 1 > tile_map.length)
                cost++;
        if(t_row < row)
            if(row - 1 >= 0 && tile_map[row - 1][col] != 3 && tile_map[row - 1][col] != 0)
                cost++;
            else if(row - 1 < 0)
                cost++;
    }

    public final void countOpenNeighbours(byte blocks[][])
    {
        // The count is reset first so repeat calls do not accumulate. A node outside the map keeps
        // 0.
        openNeighbours = 0;
        if(row >= blocks.length || col >= blocks[0].length)
            return;
        if(row - 1 >= 0 && (blocks[row - 1][col] == 3 || blocks[row - 1][col] == 0))
            openNeighbours++;
        if(row + 1 < blocks.length && (blocks[row + 1][col] == 3 || blocks[row + 1][col] == 0))
            openNeighbours++;
        if(col + 1 < blocks[0].length && (blocks[row][col + 1] == 3 || blocks[row][col + 1] == 0))
            openNeighbours++;
        if(col - 1 >= 0 && (blocks[row][col - 1] == 3 || blocks[row][col - 1] == 0))
            openNeighbours++;
    }

    public Node parent;
    public int col;
    public int row;
    public int cost;
    public int openNeighbours;
}
