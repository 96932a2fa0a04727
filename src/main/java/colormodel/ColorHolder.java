package colormodel;

/** The colour being edited by a picker group. */
public class ColorHolder {
    // SKELETON: filled in by the colour picker work.
}
