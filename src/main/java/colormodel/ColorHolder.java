package colormodel;

/** The colour being edited by a picker group; opaque black until seeded. */
public class ColorHolder {
    public ColorItem color = new ColorItem(0f, 0f, 0f, 1f);
}
