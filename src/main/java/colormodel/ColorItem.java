package colormodel;

/** One colour, as the pickers hand it to their listeners: hue, saturation, value and alpha, each 0..1. */
public class ColorItem {
    // Channel order is the pickers' order in a group; hue 1 is 360 degrees.
    private final float[] channels;

    public ColorItem(float hue, float saturation, float value, float alpha) {
        this.channels = new float[]{hue, saturation, value, alpha};
    }

    public float channel(int index) {
        return channels[index];
    }

    /** A copy with one channel set to value. */
    public ColorItem withChannel(int index, float value) {
        float[] c = channels.clone();
        c[index] = value;
        return new ColorItem(c[0], c[1], c[2], c[3]);
    }
}
