/*
 * Holds the state of one tile-based sprite: pixel and tile positions, a tile grid, color tables,
 * animation and key fields, and a Timer. The constructor fills these through the setters. It
 * converts tile coordinates to 16-pixel units and chooses rotation from the sequence's format
 * string before calling setLevel, setSubLevel and setSequence. That order matters because each of
 * them calls refresh, which reads rotation. refresh sets timer.ticks from level and subLevel and
 * restarts the step counters.
 */
package unnamed;

public final class Sprite {
    public boolean visible = true;
    public int pixelX;
    public int pixelY;
    public int width;
    public int height;
    public int gridWidth;
    public int gridHeight;
    public byte[] tiles;
    public Object[] data;
    public int type;
    public String name;
    public byte colorMap;
    public boolean flipped;
    public boolean locked = false;
    SpriteHost host;
    public Layer layer;
    public byte priority;
    public boolean dirty;
    public boolean animating = true;
    public boolean hidden;
    public short tileX;
    public short tileY;
    public short offsetX;
    public short offsetY;
    public short stepX;
    public short stepY;
    public short anchorX;
    public short anchorY;
    public short hotX;
    public short hotY;
    public short speedX;
    public short speedY;
    public boolean looping;
    public short startTick;
    public short tileCode;
    public byte mode;
    public byte direction;
    public boolean keyed;
    public byte keyIndex;
    public byte keyDirection;
    public boolean wrapped;
    public boolean paused;
    public boolean enabled = true;
    Sequence sequence;
    public String label;
    byte level;
    private byte subLevel;
    public byte palette;
    public byte stepIndex;
    public boolean reversed;
    public byte frameDelay;
    public byte frameStep = 1;
    public byte rotation = 0;
    public byte cursor = -1;
    public byte pending = -1;
    public byte lastFrame = -1;
    Timer timer = new Timer();

    /**
     * Any exception during setup, such as a null sequence, is logged with ErrorLog.record; fields
     * set before it keep their values and the rest keep their defaults.
     */
    public Sprite(int type, String name, int tileX, int tileY, byte direction, byte subLevel, byte colorMap,
                  byte palette, Sequence sequence, String label, SpriteHost host, Layer layer, byte priority,
                  Object[] data, int height, int width) {
        try {
            this.paused = false;
            this.type = type;
            this.name = name;
            // Tiles are 16 pixels, so tileX 3 gives pixelX 48.
            this.pixelX = tileX << 4;
            this.pixelY = tileY << 4;
            this.direction = direction;
            this.cursor = -1;
            // With format "1*1*1", the indexes are kept as given and rotation is 0. Any other
            // format looks them up in the Palettes tables and sets rotation 1, and "4*1*1" raises
            // it to 2.
            if ("1*1*1".equals(sequence.format)) {
                this.colorMap = colorMap;
                this.palette = palette;
                this.rotation = 0;
            } else {
                this.colorMap = Palettes.colorMap[colorMap];
                this.palette = Palettes.palette[palette];
                this.rotation = 1;
            }
            if ("4*1*1".equals(sequence.format)) {
                this.rotation = 2;
            }
            // direction also serves as the starting level. setLevel ignores values outside 0 to 3
            // and values equal to the current level.
            this.setLevel(direction);
            this.setSubLevel(subLevel);
            this.setSequence(sequence);
            this.label = label;
            this.width = width;
            this.height = height;
            // setHost derives tileX and tileY from pixelX and pixelY, so the pixel position must
            // already be set.
            this.setHost(host);
            this.setLayer(layer);
            this.priority = priority;
            this.data = data;
            this.host = host;
            this.pending = -1;
            this.reversed = false;
        } catch (Exception e) {
            ErrorLog.record(e);
        }

    }

    public final void setGrid(int gridWidth, int gridHeight, byte[] tiles) {
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.tiles = tiles;
        // host must already be set, since every grid change registers this sprite with it.
        this.host.register(this);
    }

    public final void setHost(SpriteHost host) {
        this.host = host;
        this.tileX = (short) (this.pixelX / 16);
        this.tileY = (short) (this.pixelY / 16);
        this.mode = 0;
    }

    public final void setLayer(Layer layer) {
        this.layer = layer;
        this.dirty = false;
        this.looping = false;
        this.startTick = 0;
    }

    public final void setSequence(Sequence sequence) {
        this.sequence = sequence;
        this.refresh();
    }

    /**
     * Stores the key as a byte and saves the direction the sprite had at that moment.
     */
    public final void setKey(int key) {
        this.keyed = true;
        this.keyIndex = (byte) key;
        this.keyDirection = this.direction;
    }

    /**
     * tiles is read row by row with gridWidth as the row width. For example, hotY 2, gridWidth
     * 10 and hotX 3 write index 23.
     */
    public final void writeTile() {
        // tileCode is narrowed to a byte, so values above 127 wrap; for example, 200 is stored as
        // -56.
        this.tiles[this.hotY * this.gridWidth + this.hotX] = (byte) this.tileCode;
    }

    /**
     * Sets timer.ticks to level * 100 + subLevel; level 2 with subLevel 1 gives 201. Rotation 0
     * leaves the timer as it is, and so does rotation 2 with subLevel 1.
     */
    private void refresh() {
        if (this.rotation != 0) {
            if (this.rotation < 2 || this.rotation == 2 && this.subLevel != 1) {
                this.timer.ticks = this.level * 100 + this.subLevel;
            }
        }

        this.stepIndex = 0;
        this.frameStep = 1;
    }

    public final void setLevel(byte level) {
        // Only a change to a value from 0 to 3 is taken and triggers refresh.
        if (level != this.level && level >= 0 && level < 4) {
            this.level = level;
            this.refresh();
        }

    }

    public final void setSubLevel(byte subLevel) {
        // Only a change to 0 or 1 is taken and triggers refresh.
        if (subLevel != this.subLevel && subLevel >= 0 && subLevel < 2) {
            this.subLevel = subLevel;
            this.refresh();
        }

    }
}
