package edu.nornedor.gdiac.design;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A 2-d tile map model.
 *
 * It holds the tile size and tile sheet dimensions read from a JSON config,
 * an encoded layout, and the code to cut a tile sheet into tiles and to draw
 * the decoded layout on a canvas.
 */
public class TileMapConfigModel {
    /** What the width of each tile is (in pixels) */
    protected int width;
    /** What the height of each tile is (in pixels) */
    protected int height;
    /** How many rows exist in the current tile sheet */
    protected int rows;
    /** How many columns exist in the current tile sheet */
    protected int cols;
    /** What the current layout encoding is (two digits per tile, 99 for no tile) */
    private String layout = "00990102020399129999999999999999999999999999\n" +
            "99129999999999282903990107039999013115999999\n" +
            "99249912999901404199129936991299993739991315\n" +
            "99060246039999992499060399011999999999993039\n" +
            "99249936999901071799369912993699999912992499\n" +
            "99369999999999249999990118039999991343992815\n" +
            "99999901059904179912999999999999993739993739\n" +
            "12999999369936990117999999131599999999999999\n" +
            "16039999999999999999999913452799999999132903\n" +
            "99999999131599999913159937384231141599373999\n" +
            "99999999372003990108420599999937113999999999\n" +
            "99129999993699999936992499999999369999999999\n" +
            "13439999999999999999991631159999999999131599\n" +
            "25442903991315999912999925100399999901232799\n" +
            "25323999133439990109159937399999999999373999\n" +
            "37419999373999999937399999999999129999999999\n" +
            "99249999999999999999999999999913221599999999\n" +
            "01460399131415991314159999129937383999131599\n" +
            "99369999252627993733279913210399999999373515\n" +
            "99999999373839999937399937399999999999993739";

    /**
     * Use render on a canvas with some components from this model
     *
     * @param canvas    Canvas for which to render on
     * @param map       Decoded layout of tile indices
     * @param tiles     Tiles to draw, indexed by the layout
     */
    public void draw(GameCanvas canvas, ArrayList<ArrayList<Integer>> map, ArrayList<TextureRegion> tiles) {
        canvas.clear();
        canvas.begin();
        // An empty tile list, a null first tile or an empty map draws no tiles.
        if (tiles.size() == 0 || tiles.get(0) == null || map.size() == 0) {
            canvas.end();
            return;
        }
        // The first tile's size stands for every tile, since tilize cuts them all the same size.
        int otw = tiles.get(0).getRegionWidth();
        int oth = tiles.get(0).getRegionHeight();

        // Scales each sheet tile to the configured tile size. For example, a 16-pixel sheet tile
        // drawn as a 32-pixel tile gets a scale of 2.
        float scalewidth = (float)width / otw;
        float scaleheight = (float)height / oth;

        // Run tilesheet production
        int maxy = map.size();
        for (int y = 0; y < maxy; y++) {
            ArrayList<Integer> row = map.get(y);
            // Null rows and null cells (code 99) leave gaps without shifting the other tiles.
            if (row == null) {
                continue;
            }
            int maxx = row.size();
            for (int x = 0; x < maxx; x++) {
                Integer ind = row.get(x);
                if (ind == null) {
                    // skip this tile
                    continue;
                }
                // ind must be below rows * cols, the number of tiles tilize produced.
                TextureRegion im = tiles.get(ind);
                // Columns start two tile widths in from the left edge.
                int xcord = x * width + width * 2;
                // Flips the rows so the first layout line is drawn at the top. With 20 rows, row 0
                // lands at 19 * height.
                int ycord = ((maxy - y) - 1) * height;
                canvas.draw(im, Color.WHITE, 0, 0, xcord, ycord, 0, scalewidth, scaleheight);
            }
        }
        canvas.end();
    }

    /**
     * Tilize an image into tiles defined by rows count and cols count
     *
     * @param image Original texture region to tilize
     *
     * @return ArrayList of the tiles, row by row
     */
    public ArrayList<TextureRegion> tilize(TextureRegion image) {
        int originalWidth = image.getRegionWidth();
        int originalHeight = image.getRegionHeight();

        // Find the tile width and height through which to pattern
        int tileWidth = originalWidth / cols;
        int tileHeight = originalHeight / rows;

        ArrayList<TextureRegion> result = new ArrayList<TextureRegion>();
        // Tiles are in row-major order, so the tile at sheet row y and column x has index y * cols
        // + x. This is the number the layout codes refer to.
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                TextureRegion piece = new TextureRegion(image, x * tileWidth, y * tileHeight, tileWidth, tileHeight);
                result.add(piece);
            }
        }
        return result;
    }


    /**
     * Populate this class from a json config file
     *
     * @param directory Asset directory for which to load assets off of
     * @param configJson JSON file loaded
     */
    public void populate(AssetDirectory directory, JsonValue configJson) {
        // Each of these keys must be present in the JSON, or getInt throws.
        width = configJson.getInt("width");
        height = configJson.getInt("height");
        cols = configJson.getInt("cols");
        rows = configJson.getInt("rows");
    }

    /**
     * Decode the layout as a 2D array of integers
     * The index of an outside (first) array refers to the row index
     * The index of an inside (second) array refers to the column index
     * Elements are indices of the tiles produced by tilize, or null for code 99
     */
    public ArrayList<ArrayList<Integer>> decodeLayout() {
        String [] lines = layout.split("\n");
        ArrayList<ArrayList<Integer>> result = new ArrayList<ArrayList<Integer>>();
        for (String code : lines) {
            if (Objects.equals(code.trim(), "")) {
                // Skip blank lines
                continue;
            }
            ArrayList<Integer> row = new ArrayList<Integer>();
            // pref is -1 between pairs, so characters are read two at a time: "0701" decodes to
            // [7, 1]. An odd trailing digit is dropped.
            int pref = -1;
            for (char c : code.toCharArray()) {
                if (pref == -1) {
                    pref = Character.getNumericValue(c);
                }
                else {
                    Integer value = pref * 10 + Character.getNumericValue(c);
                    // 99 is the empty-tile code, so only codes 00 to 98 can name a tile.
                    if (value == 99) {
                        value = null;
                    }
                    row.add(value);
                    pref = -1;
                }
            }
            // Rows keep their own lengths, and nothing pads them to equal width.
            result.add(row);
        }
        return result;
    }

    /** Dispose of this model */
    public void dispose() {
        // -1 marks the sizes as unset until populate() runs again.
        width = -1;
        height = -1;
        rows = -1;
        cols = -1;
    }
}
